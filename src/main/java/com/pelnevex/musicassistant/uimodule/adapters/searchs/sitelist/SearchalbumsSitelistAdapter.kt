/*
 * Builds the search screen's per-site album rows. For each site entry, convert makes a new inner
 * album adapter, wires its taps back to the listener stored here, and hands it to
 * SiteViewHolder.bind with the keyword and isMore, so the row's "more" link opens
 * SearchmoreAlbumsActivity.
 */
package com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.networkmodule.bean.SearchAlbumsdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchmoreAlbumsActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sublist.SearchAlbumlistAdapter

/**
 * 搜索专辑结果按站点分组: one row per site, its albums through SearchAlbumlistAdapter. A tap
 * reports the album with its site.
 */
class SearchalbumsSitelistAdapter(lists: ArrayList<SearchAlbumsdata.Content>, var keyword: String, var isMore: Boolean = false) :
    BaseQuickAdapter<SearchAlbumsdata.Content, SiteViewHolder>(R.layout.row_searchsite, lists) {

    /**
     * Read when a tap happens, not when the row is bound, so a listener set after rows are bound
     * still receives their taps. While it is null, taps are dropped.
     */
    private var onclicklistenner: onClickListener? = null

    override fun convert(holder: SiteViewHolder, item: SearchAlbumsdata.Content) {
        // A site with null albums gets an empty inner list.
        val albums = SearchAlbumlistAdapter(item.albums ?: arrayListOf())
        albums.setviewClickListener(object : SearchAlbumlistAdapter.onClickListener {
            override fun onclick(album: Album, view: View) {
                // Null site fields reach the listener as empty strings.
                onclicklistenner?.onclick(item.siteId.orEmpty(), item.siteName.orEmpty(), item.sitePicUrl.orEmpty(), album, view)
            }
        })
        holder.bind(item.siteId, item.siteName, item.sitePicUrl, keyword, isMore, SearchmoreAlbumsActivity::class.java, albums)
    }

    fun setviewClickListener(onclicklistenner: onClickListener) {
        this.onclicklistenner = onclicklistenner
    }

    interface onClickListener {
        fun onclick(site_id: String, site_name: String, sitepicurl: String, album: Album, view: View)
    }
}
