/*
 * Binds a list of Playlist items into rows, each showing the playlist name and a cover image. The
 * cover is loaded through GlideApp with rounded corners and full disk caching, and shows the
 * launcher logo until it loads. The adapter also takes in the library's LoadMoreModule for paging.
 * Row taps go to the one listener registered through setviewClickListener, and until one is set,
 * taps do nothing.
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

class homeListAdapter(lists:ArrayList<Playlist>):
    BaseQuickAdapter<Playlist, homeListAdapter.ViewHolder>(R.layout.row_homelist,lists),
    LoadMoreModule {
    /**
     * Holds at most one listener; each setviewClickListener call replaces the previous one.
     */
    private var onclicklistenner:onClickListener ?=null
     override fun convert(holder: ViewHolder, item: Playlist) {
         holder.hometext.text=item.name
         GlideApp.with(context)
             .load(item.imgUrl)
             .placeholder(R.mipmap.ic_launcher_logo)
                 .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
                 .diskCacheStrategy(DiskCacheStrategy.ALL)
                         .into(holder.homepic)

         // Each bind replaces the row's click listener, so a recycled row reports the playlist
         // bound most recently, not an earlier one.
         holder.view.setOnClickListener(object : View.OnClickListener{
             override fun onClick(view: View?) {
                 // The field is read at click time, so a listener registered after the row was
                 // bound still receives the tap.
                 onclicklistenner?.onclick(item,holder.view)
             }

         })

     }
    interface onClickListener{
        fun onclick(recommlist: Playlist, view: View)
    }

    fun setviewClickListener(onclicklistenner:onClickListener){
        this.onclicklistenner=onclicklistenner
    }
    /**
     * The child views are looked up once when the holder is created, not again on every bind.
     */
    class ViewHolder(var view:View) : BaseViewHolder(view) {
        var homepic=view.findViewById<ImageView>(R.id.homepic)
        var hometext=view.findViewById<TextView>(R.id.hometext)
    }


}
