/*
 * Builds the search screen's per-site song rows. For each site, convert makes a new inner song
 * adapter and forwards both its row taps and its "more" taps to the two listeners stored here. It
 * then hands the adapter to SiteViewHolder.bind with the keyword and isMore, so the row's "more"
 * link opens SearchmoreSongsActivity.
 */
package com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.networkmodule.bean.SearchSongdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchmoreSongsActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sublist.SearchSonglistAdapter

/**
 * 搜索歌曲结果按站点分组: one row per site, its songs through SearchSonglistAdapter.
 */
class SearchsongsSitelistAdapter(lists: ArrayList<SearchSongdata.Content>, var keyword: String, var isMore: Boolean = false) :
    BaseQuickAdapter<SearchSongdata.Content, SiteViewHolder>(R.layout.row_searchsite, lists) {

    /**
     * Both listeners are read at tap time, so setting them after binding still covers rows already
     * shown. A null listener drops its taps.
     */
    private var onclicklistenner: onClickListener? = null
    private var onmoreclicklistener: onMoreClickListener? = null

    override fun convert(holder: SiteViewHolder, item: SearchSongdata.Content) {
        val songs = SearchSonglistAdapter(item.songs)
        songs.setviewClickListener(object : SearchSonglistAdapter.onClickListener {
            override fun onclick(song: SongData, view: View) {
                // Only the song and the view go out; the site it came from is not passed.
                onclicklistenner?.onclick(song, view)
            }
        })
        songs.setmoreClickListener(object : SearchSonglistAdapter.onMoreClickListener {
            override fun onclick(song: SongData, position: Int, view: View) {
                // The position comes unchanged from the inner site adapter, not from this outer
                // row.
                onmoreclicklistener?.onclick(song, position, view)
            }
        })
        holder.bind(item.siteId, item.siteName, item.sitePicUrl, keyword, isMore, SearchmoreSongsActivity::class.java, songs)
    }

    fun setviewClickListener(onclicklistenner: onClickListener) {
        this.onclicklistenner = onclicklistenner
    }

    fun setmoreClickListener(onMoreClickListener: onMoreClickListener) {
        this.onmoreclicklistener = onMoreClickListener
    }

    interface onClickListener {
        fun onclick(song: SongData, view: View)
    }

    interface onMoreClickListener {
        fun onclick(song: SongData, position: Int, view: View)
    }
}
