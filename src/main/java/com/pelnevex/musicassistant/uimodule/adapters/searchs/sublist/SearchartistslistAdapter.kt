/*
 * Shows artist search results in row_artist, with the artist name and a circle-cropped avatar
 * loaded through Glide. Row taps go to the optional listener set with setviewClickListener, and
 * they do nothing before that. Every bind resets the text, the image and the click handler for the
 * current artist.
 */
package com.pelnevex.musicassistant.uimodule.adapters.searchs.sublist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.uimodule.R

/**
 *
 *
 * 搜索歌手结果列表适配器
 */
class SearchartistslistAdapter(lists:ArrayList<Artist>):BaseQuickAdapter<Artist, SearchartistslistAdapter.ViewHolder>(R.layout.row_artist,lists) {

    /**
     * Null until setviewClickListener is called, and the safe call in convert skips taps while no
     * listener exists.
     */
    private var onclicklistenner: onClickListener? = null

    override fun convert(holder: ViewHolder, item: Artist) {

        // The click handler is set again on each bind, so a recycled row reports its current
        // artist.
        holder.view.setOnClickListener{onclicklistenner?.onclick(item,holder.view)}
        holder.artistname.text = item.name
        // Crops the avatar to a circle, shows the launcher logo while loading and caches both the
        // original and cropped images on disk.
        GlideApp.with(context).load(item.picUrl)
            .placeholder(R.mipmap.ic_launcher_logo).apply(RequestOptions.circleCropTransform())
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.artisticon)

    }

    fun setviewClickListener(onclicklistenner: onClickListener){

        this.onclicklistenner = onclicklistenner

    }

    /**
     * Holds the name and avatar views, found once per row view.
     */
    class ViewHolder(var view: View) : BaseViewHolder(view){
        var artistname = view.findViewById<TextView>(R.id.artistname)
        var artisticon = view.findViewById<ImageView>(R.id.artisticon)
    }

    /**
     * Gets the tapped artist and its row view.
     */
    interface onClickListener{
        fun onclick(artist: Artist, view: View)
    }

}
