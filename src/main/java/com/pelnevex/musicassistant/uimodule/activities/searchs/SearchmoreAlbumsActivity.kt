/*
 * Shows the full list of album search results for one keyword on one site, headed by that site's
 * icon and name. onCreate sets the layout and hands off to initview. initview reads the intent
 * extras, wires the list adapter and its tap handler, then subscribes to the view model's album
 * results and their separate load state before starting the search. State changes switch the
 * Gloading holder between its loading, failed and success views, each result replaces the list,
 * and a tapped album opens AlbumActivity.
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
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.AlbumActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist.SearchalbumsSitelistAdapter
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import kotlinx.android.synthetic.main.activity_searchmore_songs.*

class SearchmoreAlbumsActivity : AppCompatActivity() {

    // Filled from the intent in initview; only siteid and keyword must be present, the other two
    // are used just for the header and the next screen.
    var sitename:String? = null
    var siteid:String? = null
    var sitepicurl:String? = null
    var keyword:String? = null

    private var searchViewModel: SearchViewModel? = null
    private var searchalbumsSitelistAdapter:SearchalbumsSitelistAdapter? = null

    var holder: Gloading.Holder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchmore_songs)

        initview()
    }

    private fun initview(){

        // The holder wraps this activity's content, so it is created after setContentView has set
        // the layout.
        holder = Gloading.getDefault().wrap(this)

        sitename = intent.getStringExtra("sitename")
        siteid = intent.getStringExtra("siteid")
        sitepicurl = intent.getStringExtra("sitepicurl")
        keyword = intent.getStringExtra("keyword")

        if(siteid == null || keyword == null){
            // finish() does not end this method, so the return is needed; without it the later
            // keyword!! and siteid!! would throw.
            finish()
            return
        }

        GlideApp.with(this)
            .load(sitepicurl)
            .placeholder(R.mipmap.ic_launcher_logo)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(siteicon)
        sitenametext.text = sitename
        // The adapter starts empty and is filled by the data observer below; keyword is non-null
        // here because of the check above.
        searchalbumsSitelistAdapter = SearchalbumsSitelistAdapter(ArrayList(),keyword!!,true)

        searchalbumsSitelistAdapter?.setviewClickListener(object :
            SearchalbumsSitelistAdapter.onClickListener {
            override fun onclick(
                siteid: String,
                sitename: String,
                sitepic: String,
                album: Album,
                view: View
            ) {

                // album goes in as an extra, so Album must be Parcelable or Serializable;
                // sitepicurl is this activity's field, not the callback's sitepic argument.
                startActivity(Intent(this@SearchmoreAlbumsActivity, AlbumActivity::class.java).apply {
                    putExtra("mode",1)
                    putExtra("siteid",siteid)
                    putExtra("sitename",sitename)
                    putExtra("sitepicurl",sitepicurl)
                    putExtra("album",album)
                })
            }
        })

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        sitelist.layoutManager = linearLayoutManager
        sitelist.adapter = searchalbumsSitelistAdapter

        searchViewModel  = ViewModelProvider(this).get(SearchViewModel::class.java)
        // Load state comes on its own LiveData, separate from the results; a null state changes
        // nothing because of the let.
        searchViewModel?.searchmoreAlbumsdata?.state?.observe(this) {
            it?.let {
                when(it) {
                    StateLiveData.State.Error -> holder?.showLoadFailed()
                    StateLiveData.State.Loading -> holder?.showLoading()
                    StateLiveData.State.Success -> holder?.showLoadSuccess()
                }
            }
        }
        // Each emission replaces the adapter's whole list with its content rather than appending
        // to it.
        searchViewModel?.searchmoreAlbumsdata?.observe(this) {

            searchalbumsSitelistAdapter?.setList(it.content)

        }
        // Both observers are attached before this request, so its loading state and results reach
        // the holder and the list.
        searchViewModel?.getmoreSearchalbums(keyword!!,siteid!!)
    }

}
