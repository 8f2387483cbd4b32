/*
 * Shows album search results in the row_searchplaylist layout, the same layout the playlist
 * results use. Each row shows the album name, puts the singer name in the count text view and
 * loads the cover through Glide. Row taps go to the optional listener registered with
 * setviewClickListener. Until one is registered, taps do nothing.
 */
package com.pelnevex.musicassistant.uimodule.adapters.searchs.sublist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.uimodule.R

/**
 *
 * 搜索结果专辑列表源适配器
 */
class SearchAlbumlistAdapter(lists:ArrayList<Album>):BaseQuickAdapter<Album, SearchAlbumlistAdapter.ViewHolder>(R.layout.row_searchplaylist,lists) {

    /**
     * Stays null until setviewClickListener is called, and the safe call in convert makes taps a
     * no-op meanwhile.
     */
    private var onclicklistenner: onClickListener? = null

    override fun convert(holder: ViewHolder, item: Album) {

        // The click handler is set again on each bind, so a recycled row reports the album it
        // currently shows.
        holder.view.setOnClickListener{onclicklistenner?.onclick(item,holder.view)}
        holder.playlisttitle.text = item.name
        holder.playlistcount.text = item.singerName
        // Shows the launcher logo while loading, rounds corners with a radius of 30 px, sizes the
        // image to 300×300 and caches both the source and transformed images on disk.
        GlideApp.with(context).load(item.picUrl)
            .placeholder(R.mipmap.ic_launcher_logo).apply(RequestOptions.bitmapTransform(RoundedCorners(30)).override(300,300))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.playlisticon)

    }

    fun setviewClickListener(onclicklistenner: onClickListener){

        this.onclicklistenner = onclicklistenner

    }

    /**
     * Looks up the child views once per row view, so binding does not search the view tree again.
     */
    class ViewHolder(var view: View) : BaseViewHolder(view){
        var playlisticon = view.findViewById<ImageView>(R.id.playlisticon)
        var playlisttitle = view.findViewById<TextView>(R.id.playlisttitle)
        var playlistcount = view.findViewById<TextView>(R.id.playlistcount)
    }

    /**
     * Receives the tapped album and the row view that was tapped.
     */
    interface onClickListener{
        fun onclick(album: Album, view: View)
    }

}
