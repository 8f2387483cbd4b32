/*
 * Binds each Playlist to a row of the recommended-playlist layout, showing its name, its
 * introduction and a rounded cover loaded by Glide, and takes part in paging through
 * LoadMoreModule. Each bind gives the row a click listener that passes the bound playlist and the
 * row view to the one callback stored by setviewClickListener. That callback is looked up only
 * when the row is tapped, so it may be set before or after rows are bound.
 */
package com.pelnevex.musicassistant.uimodule.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.uimodule.R

class recomListAdapter(lists: ArrayList<Playlist>) :
    BaseQuickAdapter<Playlist, recomListAdapter.ViewHolder>(
        R.layout.row_recomplaylist,lists
    ), LoadMoreModule {

    /**
     * Runs on every bind, including when a recycled row is reused, so the click listener set below
     * replaces the old one and a tap reports the playlist the row now shows.
     */
    override fun convert(holder: ViewHolder, item: Playlist) {
        holder.recomtitle.text = item.name
        holder.recomcontent.text = item.introduction

        GlideApp
            .with(context)
            .load(item.imgUrl)
            .placeholder(R.mipmap.ic_launcher_logo)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)).override(300, 300))
            .diskCacheStrategy(DiskCacheStrategy.ALL).override(165, 165)
            .into(holder.recomicon)

        holder.view.setOnClickListener(object :   View.OnClickListener {
            override fun onClick(v: View?) {
                onclicklistenner?.onclick(item,holder.view)
            }
        })
    }

    class ViewHolder(var view: View) : BaseViewHolder(view) {
        var recomicon = view.findViewById<ImageView>(R.id.recomicon)
        var recomtitle = view.findViewById<TextView>(R.id.recomtitle)
        var recomcontent = view.findViewById<TextView>(R.id.recomcontent)

    }

    /**
     * Stays null until setviewClickListener is called, and until then tapping a row does nothing.
     */
    private var onclicklistenner : onClickListener? = null

    fun setviewClickListener(onclicklistenner:onClickListener){
        this.onclicklistenner = onclicklistenner
    }

    interface onClickListener{
        fun onclick(recommlist: Playlist,view:View)
    }
}
