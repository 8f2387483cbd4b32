/*
 * Builds the search screen's per-site playlist rows. For each site, convert makes a new inner
 * playlist adapter, sends its taps to the listener stored here, and gives it to
 * SiteViewHolder.bind with the keyword and isMore, so the "more" link opens
 * SearchmorePlaylistsActivity.
 */
package com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.search.SearchPlaylistsdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchmorePlaylistsActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sublist.SearchPlaylistlistAdapter

/**
 * 搜索歌单结果按站点分组: one row per site, its playlists through SearchPlaylistlistAdapter. A tap
 * reports the playlist with its site.
 */
class SearchplaylistsSitelistAdapter(lists: ArrayList<SearchPlaylistsdata.Content>, var keyword: String, var isMore: Boolean = false) :
    BaseQuickAdapter<SearchPlaylistsdata.Content, SiteViewHolder>(R.layout.row_searchsite, lists) {

    /**
     * Read at tap time rather than at bind time, so a listener set later still reaches rows
     * already bound. A null listener drops taps.
     */
    private var onclicklistenner: onClickListener? = null

    override fun convert(holder: SiteViewHolder, item: SearchPlaylistsdata.Content) {
        // The site's playlists go in unchanged, with no empty-list fallback.
        val playlists = SearchPlaylistlistAdapter(item.playlists)
        playlists.setviewClickListener(object : SearchPlaylistlistAdapter.onClickListener {
            override fun onclick(playlist: Playlist, view: View) {
                // Site id, name and icon url are passed as they are, without an empty-string
                // fallback.
                onclicklistenner?.onclick(item.siteId, item.siteName, item.sitePicUrl, playlist, view)
            }
        })
        holder.bind(item.siteId, item.siteName, item.sitePicUrl, keyword, isMore, SearchmorePlaylistsActivity::class.java, playlists)
    }

    fun setviewClickListener(onclicklistenner: onClickListener) {
        this.onclicklistenner = onclicklistenner
    }

    interface onClickListener {
        fun onclick(site_id: String, site_name: String, sitepicurl: String, playlist: Playlist, view: View)
    }
}
