/*
 * Shows playlist search results in row_searchplaylist. Each row has a title, a song count
 * formatted through a string resource and a cover loaded through Glide. Taps on a row go to the
 * optional listener set with setviewClickListener, and nothing happens before one is set. Binding
 * fully rewrites the text, the image and the click handler, so recycled rows carry no stale data.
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
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.uimodule.R

/**
 *
 *
 * 搜索结果歌单列表适配器
 */
class SearchPlaylistlistAdapter(lists:ArrayList<Playlist>):BaseQuickAdapter<Playlist, SearchPlaylistlistAdapter.ViewHolder>(R.layout.row_searchplaylist,lists) {

    /**
     * Null until setviewClickListener runs, and the safe call in convert makes a tap do nothing
     * while it is null.
     */
    private var onclicklistenner: onClickListener? = null

    override fun convert(holder: ViewHolder, item: Playlist) {
        // The click handler is rebound on each bind, so the callback gets the playlist now shown
        // in this row rather than an earlier one.
        holder.view.setOnClickListener{onclicklistenner?.onclick(item,holder.view)}
        holder.playlisttitle.text = item.name
        // The song count is turned into text and filled into the playlistcount resource's format
        // argument. A songCount of 25, for example, is passed as "25".
        holder.playlistcount.text = context.getString(R.string.playlistcount,item.songCount.toString())
        // Uses a placeholder during loading, 30 px rounded corners, a 300×300 target size and disk
        // caching of both the original and transformed images.
        GlideApp.with(context).load(item.imgUrl)
            .placeholder(R.mipmap.ic_launcher_logo).apply(RequestOptions.bitmapTransform(RoundedCorners(30)).override(300,300))
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.playlisticon)

    }

    fun setviewClickListener(onclicklistenner: onClickListener){

        this.onclicklistenner = onclicklistenner

    }

    /**
     * Child views are found once when the holder is created and reused on every bind.
     */
    class ViewHolder(var view: View) : BaseViewHolder(view){
        var playlisticon = view.findViewById<ImageView>(R.id.playlisticon)
        var playlisttitle = view.findViewById<TextView>(R.id.playlisttitle)
        var playlistcount = view.findViewById<TextView>(R.id.playlistcount)
    }

    interface onClickListener{
        fun onclick(playlist: Playlist, view: View)
    }

}
