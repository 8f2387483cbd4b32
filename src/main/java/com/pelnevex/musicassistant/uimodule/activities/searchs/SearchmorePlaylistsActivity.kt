/*
 * Shows the playlists that one site returned for a search keyword, using data from
 * SearchViewModel. onCreate inflates the layout and hands off to initview. initview reads the site
 * and keyword from the launching Intent, fills the header and sets up the list adapter. It then
 * registers two observers on the view model's search data: one maps the load state onto the
 * Gloading holder, the other pushes the received playlists into the adapter. The request starts
 * only after both observers exist, and tapping a playlist opens PlaylistActivity with the choice
 * passed as a sticky EventBus event.
 */
package com.pelnevex.musicassistant.uimodule.activities.searchs

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.billy.android.loading.Gloading
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.search.SearchPlaylistsdata
import com.pelnevex.musicassistant.baseumodule.eventbus.PlaylistEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.PlaylistActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist.SearchplaylistsSitelistAdapter
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData

import org.greenrobot.eventbus.EventBus

/**
 * 搜索跳转到查看某一站点更多歌单的页面
 */
class SearchmorePlaylistsActivity : AppCompatActivity() {

    private var searchViewModel: SearchViewModel? = null
    private var searchplaylistsSitelistAdapter: SearchplaylistsSitelistAdapter? = null
    var holder: Gloading.Holder? = null

    var sitename: String? = null
    var siteid: String? = null
    var sitepicurl: String? = null
    var keyword: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchmore_songs)
        initview()
    }

    private fun initview() {
        // The holder wraps this activity's content so that the state observer below can switch
        // between loading, success and failure views.
        holder = Gloading.getDefault().wrap(this)

        sitename = intent.getStringExtra("sitename")
        siteid = intent.getStringExtra("siteid")
        sitepicurl = intent.getStringExtra("sitepicurl")
        keyword = intent.getStringExtra("keyword")

        // The request needs both siteid and keyword. finish() does not stop this method, so the
        // return keeps the later keyword!! and siteid!! from throwing. A null sitename only leaves
        // the header text empty.
        if ((siteid == null) || (keyword == null)) {
            finish()
            return
        }

        GlideApp.with(this)
            .load(sitepicurl)
            .placeholder(R.mipmap.ic_launcher_logo)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.siteicon))

        val sitenametext: TextView = findViewById(R.id.sitenametext)
        sitenametext.text = sitename

        // The adapter starts with an empty list. The data observer fills it once the search
        // answers.
        searchplaylistsSitelistAdapter =
            SearchplaylistsSitelistAdapter(ArrayList(), keyword!!, true)

        searchplaylistsSitelistAdapter?.setviewClickListener(object :
            SearchplaylistsSitelistAdapter.onClickListener {
            override fun onclick(
                site_id: String,
                site_name: String,
                sitepicurl: String,
                playlist: Playlist,
                view: View
            ) {
                // The activity is started before the event is posted. postSticky keeps the latest
                // PlaylistEvent, so PlaylistActivity can still read it after it is created and
                // registers.
                startActivity(Intent(this@SearchmorePlaylistsActivity, PlaylistActivity::class.java))
                EventBus.getDefault().postSticky(
                    PlaylistEvent(
                        mode = 1,
                        site_id = site_id,
                        site_name = site_name,
                        sitepicurl = sitepicurl,
                        playlist = playlist
                    )
                )
            }

        })

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.sitelist).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.sitelist).adapter = searchplaylistsSitelistAdapter

        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        // A null state is ignored, and any state other than the three handled ones leaves the
        // current view as it is.
        searchViewModel?.searchmoreplaylistdata?.state?.observe(this, object : Observer<StateLiveData.State> {
            override fun onChanged(state: StateLiveData.State?) {
                if (state != null) {
                    when (state) {
                        StateLiveData.State.Loading -> {
                            holder?.showLoading()
                        }

                        StateLiveData.State.Success -> {
                            holder?.showLoadSuccess()
                        }

                        StateLiveData.State.Error -> {
                            holder?.showLoadFailed()
                        }

                        else -> {
                        }
                    }
                }
            }

        })

        searchViewModel?.searchmoreplaylistdata?.observe(this, object : Observer<SearchPlaylistsdata>{
            override fun onChanged(playlistsdata: SearchPlaylistsdata) {
               // setList replaces the adapter's contents with the playlists from this response.
               searchplaylistsSitelistAdapter?.setList(playlistsdata.content)
            }

        })

        // Both !! hold because of the early return above. The observers are already registered, so
        // any state or data this call produces reaches them.
        searchViewModel?.getSearchmoreplaylists(keyword!!, siteid!!)
    }
}
