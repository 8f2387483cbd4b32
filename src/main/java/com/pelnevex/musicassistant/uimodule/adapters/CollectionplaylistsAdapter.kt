/*
 * Shows saved playlists (CollectBean) as rows with a name, a formatted count and a rounded cover
 * loaded through Glide. A tap passes the item and row view to the click listener. A long press
 * passes the item, its position at press time and the view to the long-click listener. Both
 * listeners are optional and set through setters before or after binding; convert reads the fields
 * when the event fires, so a listener set later still applies.
 */
package com.pelnevex.musicassistant.uimodule.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.drarifen.customlibrary.db.dao.CollectBean
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.uimodule.R

import java.util.ArrayList

class CollectionplaylistsAdapter(var lists: ArrayList<CollectBean>) :
    BaseQuickAdapter<CollectBean, CollectionplaylistsAdapter.ViewHolder>(
        R.layout.row_searchplaylist,
        lists
    ) {
    private var onclicklistenner: onClickListener? = null
    private var onlongclick: onlongClickListener? = null

    override fun convert(holder: ViewHolder, item: CollectBean) {
        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onclicklistenner != null) {
                    onclicklistenner!!.onclick(item,holder.view)
                }
            }
        })
        holder.playlisttitle.text = item.name
        // The count goes through toLong() before being placed in the playlistcount format string,
        // so the text shows a whole number.
        holder.playlistcount.text =
            context.getString(R.string.playlistcount, item.num.toLong().toString())
        // Glide shows the launcher logo until the cover loads, then rounds the corners by 30 px
        // and decodes at 300×300. DiskCacheStrategy.ALL caches both the source and the transformed
        // image. Loading into the same ImageView replaces any earlier request from a recycled row.
        GlideApp.with(context)
            .load(item.pic)
            .placeholder(R.mipmap.ic_launcher_logo).apply(
            RequestOptions.bitmapTransform(RoundedCorners(30)).override(300, 300)
        )
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.playlisticon)


        holder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onclicklistenner != null) {
                    onclicklistenner!!.onclick(item,holder.view)
                }
            }
        })
        holder.view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                if (onlongclick!=null){
                    onlongclick!!.onResult(item,holder.absoluteAdapterPosition,holder.view)
                }
                // Returning true consumes the long press, even with no listener set, so no click
                // fires after it.
                return true
            }
        })
    }

    class ViewHolder(var view: View) : BaseViewHolder(view) {
        var playlisticon: ImageView = view.findViewById(R.id.playlisticon)
        var playlisttitle: TextView = view.findViewById(R.id.playlisttitle)
        var playlistcount: TextView = view.findViewById(R.id.playlistcount)

    }


    fun setviewClickListener(listenner: onClickListener) {
        onclicklistenner = listenner
    }

    fun setviewLongClickListener(listenner: onlongClickListener) {
        onlongclick = listenner
    }

    interface onClickListener {
        fun onclick(data: CollectBean, view: View)
    }
    interface onlongClickListener {
        fun onResult(data: CollectBean,position: Int, view: View)
    }
}
