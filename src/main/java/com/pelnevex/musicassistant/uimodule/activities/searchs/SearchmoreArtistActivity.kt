/*
 * Shows the full list of artist search results for one keyword on one site, reusing the songs
 * layout for the site header and list. initview takes the site and keyword from the intent and
 * closes the screen if either the site id or the keyword is missing. It then sets up the adapter
 * and subscribes to the view model's artist results and load state before requesting the search.
 * The state drives the Gloading holder's views, each result replaces the list, and tapping an
 * artist opens ArtistActivity with that artist and site.
 */
package com.pelnevex.musicassistant.uimodule.activities.searchs

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.billy.android.loading.Gloading
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.ArtistActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist.SearchartistsSitelistAdapter
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import kotlinx.android.synthetic.main.activity_searchmore_songs.*

class SearchmoreArtistActivity : AppCompatActivity() {

    // Read from the intent in initview; siteid and keyword are required, sitename and sitepicurl
    // only feed the header.
    var sitename:String? = null
    var siteid:String? = null
    var sitepicurl:String? = null
    var keyword:String? = null

    private var searchViewModel: SearchViewModel? = null
    private var searchartistsSitelistAdapter:SearchartistsSitelistAdapter? = null

    var holder: Gloading.Holder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchmore_songs)

        initview()
    }

    private fun initview(){

        // Created after setContentView, since the holder wraps the content that layout set.
        holder = Gloading.getDefault().wrap(this)

        sitename = intent.getStringExtra("sitename")
        siteid = intent.getStringExtra("siteid")
        sitepicurl = intent.getStringExtra("sitepicurl")
        keyword = intent.getStringExtra("keyword")

        if(siteid == null || keyword == null){
            // The return is needed because finish() lets the method run on, and the !! calls below
            // would then throw on a null.
            finish()
            return
        }

        GlideApp.with(this)
            .load(sitepicurl)
            .placeholder(R.mipmap.ic_launcher_logo)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(siteicon)
        sitenametext.text = sitename
        // Starts with an empty list that the data observer later fills.
        searchartistsSitelistAdapter = SearchartistsSitelistAdapter(ArrayList(),keyword!!,true)
        searchartistsSitelistAdapter?.setviewClickListener(object :
            SearchartistsSitelistAdapter.onClickListener {
            // The extras carry the artist plus the site id and name given by the callback; unlike
            // the album screen, no picture URL or mode is sent.
            override fun onclick(siteid: String, sitename: String, artist: Artist, view: View) {

                    startActivity(Intent(this@SearchmoreArtistActivity,ArtistActivity::class.java).apply {
                        putExtra("artist",artist)
                        putExtra("siteid",siteid)
                        putExtra("sitename",sitename)
                    })
            }
        })
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        sitelist.layoutManager = linearLayoutManager
        sitelist.adapter = searchartistsSitelistAdapter


        searchViewModel  = ViewModelProvider(this).get(SearchViewModel::class.java)
        // A null state is skipped by the let; each of the three states maps to one holder view.
        searchViewModel?.searchmoreArtistssdata?.state?.observe(this) {
            it?.let {
                when(it) {
                    StateLiveData.State.Error -> holder?.showLoadFailed()
                    StateLiveData.State.Loading -> holder?.showLoading()
                    StateLiveData.State.Success -> holder?.showLoadSuccess()
                }
            }
        }
        // Every result swaps in a new list rather than adding to the old one.
        searchViewModel?.searchmoreArtistssdata?.observe(this) {

            searchartistsSitelistAdapter?.setList(it.content)

        }
        // Sent after both observers are attached, so the loading state and results reach the
        // holder and the list.
        searchViewModel?.getSearchmoreartists(keyword!!,siteid!!)
    }

}
