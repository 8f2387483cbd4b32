/*
 * Lists the songs that one site returned for a search keyword, and lets the user play a song, add
 * it to a collection, or open its album or artist. onCreate runs injectViewModel before initview.
 * initview reads the site and keyword from the Intent, fills the header and builds the adapter
 * with two listeners. It then observes SearchViewModel's song results and load state, and only
 * then requests them. A tap plays that song through PlayActivity. The more button opens a menu
 * whose album and artist items fetch details through SearchViewModel and open the matching screen;
 * if no details arrive, the screen gets an object built from the song. The collection item opens a
 * bottom sheet where the user picks a collection or creates a new one.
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
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.lxj.xpopup.XPopup
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.networkmodule.bean.SearchSongdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.AlbumActivity
import com.pelnevex.musicassistant.uimodule.activities.ArtistActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist.SearchsongsSitelistAdapter
import com.pelnevex.musicassistant.uimodule.custom.CollectlistBottomView
import com.pelnevex.musicassistant.uimodule.custom.CustomInputDialog
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import com.pelnevex.musicassistant.viewmodelmodule.custom.VMScope
import com.pelnevex.musicassistant.viewmodelmodule.custom.injectViewModel

import org.greenrobot.eventbus.EventBus

/**
 * 搜索跳转到查看某一站点更多结果的页面
 */
class SearchmoreSongsActivity : AppCompatActivity() {
    private var searchViewModel: SearchViewModel? = null
    private var searchsongsSitelistAdapter: SearchsongsSitelistAdapter? = null
    var holder: Gloading.Holder? = null

    var sitename: String? = null
    var siteid: String? = null
    var sitepicurl: String? = null
    var keyword: String? = null

    /**
     * This is lateinit and is read only inside the more-menu handlers, which run after onCreate.
     * Reading it before it is assigned throws.
     */
    @VMScope(scopeName = "collection")
    lateinit var collectionViewModel: CollectionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchmore_songs)
        injectViewModel()
        initview()
    }

    private fun initview() {
        holder = Gloading.getDefault().wrap(this)

        sitename = intent.getStringExtra("sitename")
        siteid = intent.getStringExtra("siteid")
        sitepicurl = intent.getStringExtra("sitepicurl")
        keyword = intent.getStringExtra("keyword")

        // The request needs both siteid and keyword. finish() does not end this method, so the
        // return keeps the later keyword!! and siteid!! from throwing.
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

        searchsongsSitelistAdapter =
            SearchsongsSitelistAdapter(ArrayList(), keyword!!, true)
        searchsongsSitelistAdapter?.setviewClickListener(object :
            SearchsongsSitelistAdapter.onClickListener {
            override fun onclick(song: SongData, view: View) {
                // The queue sent with the event holds just the tapped song, not the whole result
                // list.
                val songlist = ArrayList<SongData>()
                songlist.add(song)

                // The activity is launched first and the event posted after. Because the event is
                // sticky, PlayActivity can still pick it up once it registers.
                startActivity(Intent(this@SearchmoreSongsActivity, PlayActivity::class.java))

                EventBus.getDefault().postSticky(
                    PlayEvent(
                        songData = song,
                        songlist = songlist
                    )
                )
            }

        })
        searchsongsSitelistAdapter?.setmoreClickListener(object :
            SearchsongsSitelistAdapter.onMoreClickListener {
            override fun onclick(song: SongData, position: Int, view: View) {
                // The popup is anchored to the tapped more button and offers three text items.
                XPopup.Builder(this@SearchmoreSongsActivity)
                    .atView(view)
                    .asAttachList(
                        arrayOf(
                            getString(R.string.collection),
                            getString(R.string.checkalbum),
                            getString(R.string.checksinger)
                        ), intArrayOf()
                    ) { _, text ->
                        // Matched by text, as on the search results' songs tab.
                        if (text == getString(R.string.collection)) {
                            XPopup.Builder(this@SearchmoreSongsActivity).asCustom(CollectlistBottomView(
                                this@SearchmoreSongsActivity, collectionViewModel, 0,
                                object : CollectlistBottomView.CollectionSelectListener {
                                    // The sheet is dismissed before the song is saved into the
                                    // chosen collection.
                                    override fun onSelect(collectlistBottomView: CollectlistBottomView, collectBean: CollectBean) {
                                        collectlistBottomView.smartDismiss()
                                        collectionViewModel.saveSongtoDB(this@SearchmoreSongsActivity, song, collectBean)
                                    }

                                    override fun onNewCollectlist(collectlistBottomView: CollectlistBottomView) {
                                        val dialog = CustomInputDialog(this@SearchmoreSongsActivity)
                                        dialog.setConfirm {
                                            // Builds a user-made collection. mine_id takes the
                                            // current time in milliseconds, and the name is
                                            // whatever the dialog's playlistname field holds when
                                            // confirm is pressed.
                                            val collect = CollectBean().apply {
                                                playlist_id = "00"
                                                mine_id = System.currentTimeMillis()
                                                sitetype_id = "mine"
                                                name = dialog.findViewById<TextView>(R.id.playlistname).text.toString()
                                                pic = ""
                                                num = 0
                                                type = 0
                                            }
                                            // The collection row is inserted before the song is
                                            // saved into it. loadselfcolllists then reloads the
                                            // user's collections, and only after that are the
                                            // dialog and the sheet closed.
                                            CollectUtil.insert(this@SearchmoreSongsActivity, collect)
                                            collectionViewModel.saveSongtoDB(this@SearchmoreSongsActivity, song, collect)
                                            collectionViewModel.loadselfcolllists(this@SearchmoreSongsActivity)
                                            dialog.dismiss()
                                            collectlistBottomView.smartDismiss()
                                        }.show()
                                    }
                                })).show()
                        } else if (text == getString(R.string.checkalbum)) {
                            // Without a site id or an album id this choice does nothing.
                            if (song.siteId != null && song.albumid != null) {
                                // A fresh StateLiveData is made for each choice. LiveData gives
                                // its latest value to a new observer at once, so reusing the old
                                // one would reopen the previous album before this request answers.
                                searchViewModel?.albumInfodata = StateLiveData()
                                searchViewModel?.albumInfodata?.observe(this@SearchmoreSongsActivity, object : Observer<Album> {
                                    override fun onChanged(t: Album?) {
                                        // One-shot, so each choice opens one AlbumActivity.
                                        searchViewModel?.albumInfodata?.removeObserver(this)
                                        val intent = Intent(this@SearchmoreSongsActivity, AlbumActivity::class.java)
                                        intent.putExtra("mode", 1)
                                        intent.putExtra("siteid", song.siteId)
                                        intent.putExtra("sitename", song.siteName)
                                        intent.putExtra("sitepicurl", song.sitePicUrl)
                                        // If the observer receives null, an Album is built from
                                        // the song: its album id, a title from
                                        // R.string.singersalbum formatted with the singer name,
                                        // the song's picture and the singer name.
                                        intent.putExtra("album", t ?: Album(song.albumid, getString(R.string.singersalbum, song.singerName),
                                            song.picUrl, null, null, song.singerName, null))
                                        startActivity(intent)
                                    }
                                })
                                searchViewModel?.getAlbumInfo(song.siteId!!, song.albumid!!)
                            }
                        } else if (text == getString(R.string.checksinger)) {
                            // This needs a site id and at least one artist id, and only the first
                            // artist is looked up. For example, artistid [a, b] requests a.
                            if (song.siteId != null && song.artistid != null && song.artistid!!.size > 0) {
                                // The LiveData is replaced for the same reason as albumInfodata
                                // above, and the observer removes itself after the first value.
                                searchViewModel?.artistInfodata = StateLiveData()
                                searchViewModel?.artistInfodata?.observe(this@SearchmoreSongsActivity, object : Observer<Artist> {
                                    override fun onChanged(t: Artist?) {
                                        searchViewModel?.artistInfodata?.removeObserver(this)
                                        // The artist may come without a picture: the song's is used.
                                        if (t != null && (t.picUrl == null || t.picUrl == "")) {
                                            t.picUrl = song.picUrl
                                        }
                                        val intent = Intent(this@SearchmoreSongsActivity, ArtistActivity::class.java)
                                        // A null result falls back to an Artist made from the
                                        // first artist id, the singer name and the song's picture.
                                        // Unlike the album intent, no mode or sitepicurl extra is
                                        // sent.
                                        intent.putExtra("artist", t ?: Artist(song.artistid!![0], song.singerName, song.picUrl))
                                        intent.putExtra("siteid", song.siteId)
                                        intent.putExtra("sitename", song.siteName)
                                        startActivity(intent)
                                    }
                                })
                                searchViewModel?.getArtistInfo(song.siteId!!, song.artistid!![0])
                            }
                        }
                    }.show()
            }

        })

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.sitelist).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.sitelist).adapter = searchsongsSitelistAdapter

        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        // Only the song search drives the loading views. The album and artist lookups from the
        // menu do not touch the holder.
        searchViewModel?.searchmoresongsdata?.state?.observe(this, object : Observer<StateLiveData.State> {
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

        searchViewModel?.searchmoresongsdata?.observe(this, Observer<SearchSongdata> {
            // setList replaces the adapter's contents with the songs from this response.
            searchsongsSitelistAdapter?.setList(it.content)
        })

        // Both !! are guaranteed by the early return. The request comes after both observers, so
        // whatever it produces reaches the screen.
        searchViewModel?.getSearchmoresongs(keyword!!, siteid!!)
    }

}
