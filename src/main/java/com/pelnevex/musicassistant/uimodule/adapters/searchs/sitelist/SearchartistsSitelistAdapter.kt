/*
 * Builds the search screen's per-site artist rows. For each site, convert makes a new inner artist
 * adapter, routes its taps to the listener stored here, and passes it to SiteViewHolder.bind with
 * the keyword and isMore, so the row's "more" link opens SearchmoreArtistActivity.
 */
package com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.networkmodule.bean.SearchArtistsdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchmoreArtistActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sublist.SearchartistslistAdapter

/**
 * 搜索歌手结果按站点分组: one row per site, its artists through SearchartistslistAdapter. A tap
 * reports the artist with its site.
 */
class SearchartistsSitelistAdapter(lists: ArrayList<SearchArtistsdata.Content>, var keyword: String, var isMore: Boolean = false) :
    BaseQuickAdapter<SearchArtistsdata.Content, SiteViewHolder>(R.layout.row_searchsite, lists) {

    /**
     * Looked up when a tap happens, so setting it after binding still covers rows already shown. A
     * null listener drops taps.
     */
    private var onclicklistenner: onClickListener? = null

    override fun convert(holder: SiteViewHolder, item: SearchArtistsdata.Content) {
        // Null artists become an empty inner list.
        val artists = SearchartistslistAdapter(item.artists ?: arrayListOf())
        artists.setviewClickListener(object : SearchartistslistAdapter.onClickListener {
            override fun onclick(artist: Artist, view: View) {
                // Only the site id and name go out, as empty strings when null. The icon url is
                // not passed.
                onclicklistenner?.onclick(item.siteId.orEmpty(), item.siteName.orEmpty(), artist, view)
            }
        })
        holder.bind(item.siteId, item.siteName, item.sitePicUrl, keyword, isMore, SearchmoreArtistActivity::class.java, artists)
    }

    fun setviewClickListener(onclicklistenner: onClickListener) {
        this.onclicklistenner = onclicklistenner
    }

    interface onClickListener {
        fun onclick(siteid: String, sitename: String, artist: Artist, view: View)
    }
}
