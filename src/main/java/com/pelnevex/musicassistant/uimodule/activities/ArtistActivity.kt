/*
 * Shows one artist's songs from a given site. It reads the artist, site id and site name from the
 * launching intent, uses the artist picture as the header background and shows skeleton rows while
 * SearchViewModel loads the songs. When the observed song data arrives, the list is filled.
 * Tapping a playable song starts PlayActivity and posts a sticky PlayEvent carrying only the free,
 * playable songs. Each row's "more" menu can add the song to a self-made collection through
 * CollectUtil, SongUtil and CollectionViewModel, open its album, or open its singer in a new
 * ArtistActivity.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ethanhua.skeleton.Skeleton
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.lxj.xpopup.XPopup
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter
import com.pelnevex.musicassistant.uimodule.custom.CollectlistBottomView
import com.pelnevex.musicassistant.uimodule.custom.CustomInputDialog
import com.pelnevex.musicassistant.uimodule.custom.OptionAttachPopupview
import com.pelnevex.musicassistant.uimodule.custom.onOptionSelectListener
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import com.pelnevex.musicassistant.viewmodelmodule.custom.VMScope
import com.pelnevex.musicassistant.viewmodelmodule.custom.injectViewModel
import org.greenrobot.eventbus.EventBus

class ArtistActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before initview runs, because initview observes it and requests data
     * through it right away.
     */
    private lateinit var searchviewModel: SearchViewModel

    /**
     * Read only from the song menu callbacks and savesongintoDb. Being lateinit, reading it before
     * it is set throws UninitializedPropertyAccessException.
     */
    @VMScope(scopeName = "collection")
    lateinit var collectionViewModel: CollectionViewModel


    /**
     * Null when the intent has no "artist" extra. In that case initview skips the header, the list
     * setup and the loading, so only the back button works.
     */
    private var artist: Artist? = null
    /**
     * Created only inside initview's artist branch; every use goes through a safe call.
     */
    private var adapter: playlistAdapter? = null
    /**
     * Force-unwrapped when songs are requested, so an intent that carries an artist but no
     * "siteid" throws there.
     */
    private var siteid:String? = null
    private var sitename:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_artist)

        // Runs before the ViewModelProvider lookup and before initview. The provider is keyed to
        // this activity, so the SearchViewModel lives as long as this screen.
        injectViewModel()
        searchviewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        initview()
    }

    private fun initview() {
        artist = intent.getParcelableExtra("artist")
        siteid = intent.getStringExtra("siteid")
        sitename = intent.getStringExtra("sitename")
        val backbtn = findViewById<ImageView>(R.id.backbtn)
        backbtn.setOnClickListener {
            onBackPressed()
        }
        artist?.let {
            // The picture is loaded as a Bitmap so it can be wrapped in a BitmapDrawable and set
            // as the toparea background. DiskCacheStrategy.ALL caches both the source and the
            // decoded result.
            GlideApp.with(this)
                    .asBitmap()
                    .load(it.picUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(object : SimpleTarget<Bitmap?>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                            val drawable = BitmapDrawable(resources, resource)
                            findViewById<RelativeLayout>(R.id.toparea)
                                    .background = drawable
                        }
                    })
            // Starts with an empty list and gets its rows from setList once the observer receives
            // the artist's songs.
            adapter = playlistAdapter(ArrayList())
            val layoutManager = LinearLayoutManager(this)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            findViewById<RecyclerView>(R.id.playlist).run {
                this.layoutManager = layoutManager
                this.adapter = this@ArtistActivity.adapter
            }

            // The skeleton is bound to the same RecyclerView and adapter and shows three
            // placeholder rows until the first result hides it.
            val skeleton = Skeleton.bind(findViewById<RecyclerView>(R.id.playlist))
                    .adapter(adapter)
                    .shimmer(true)
                    //设置阴影动画的倾斜角度
                    .angle(30)
                    .frozen(true)
                    //设置加载动画的时长
                    .duration(1200)
                    //设置骨架屏的item个数
                    .count(3)
                    //骨架屏的显示的图层文件
                    .load(R.layout.row_song_playlist_skeleton)
            skeleton.show()

            findViewById<TextView>(R.id.singername).text = it.name
            findViewById<TextView>(R.id.songfrom).text = getString(R.string.artistsongfrom,sitename)

            // This observer has no lifecycle owner, so it also fires while the activity is
            // stopped. If singleartistdata is null, no observer is attached and the skeleton stays
            // up.
            searchviewModel.singleartistdata?.observeForever { resultdata ->
                skeleton.show().hide()
                // A null content throws here, before the list is updated.
                adapter?.setList(resultdata.content!!)
                // Keeps only songs with canPlay 1 and payPlay "free". For example, 10 songs with 7
                // free give a playlist of 7, which is what the player receives.
                val playlist = ArrayList(resultdata.content.filter { p ->
                    p.canPlay==1&&p.payPlay.equals("free")
                })
                // Both click listeners are set again on every emission, so they always capture the
                // newest playlist and result.
                adapter?.run {
                    this.setviewClickListener(object : playlistAdapter.onClickListener {
                        override fun onclick(song: SongData, view: View) {
                            if(song.canPlay==1&&song.payPlay.equals("free")){
                                if(playlist.size!=resultdata.content.size){
                                    Toast.makeText(this@ArtistActivity,getString(R.string.copyrightbuytip),Toast.LENGTH_LONG).show()
                                }
                                startActivity(Intent(this@ArtistActivity, PlayActivity::class.java))
                                // The event is posted as sticky after the activity is started, so
                                // PlayActivity can still receive it if it subscribes after the
                                // post.
                                EventBus.getDefault().postSticky(PlayEvent(0,song,playlist,1,null))
                            }else{
                                // A song that is not playable or not free only gets a toast, and
                                // nothing is started.
                                Toast.makeText(this@ArtistActivity,getString(R.string.copyrightbuycantplay),Toast.LENGTH_LONG).show()
                            }
                        }
                    })
                }
                adapter?.run {
                    this.setmoreClickListener(object : playlistAdapter.onMoreClickListener {
                        override fun onclick(song: SongData, position: Int, view: View) {
                            setupsongmenu(song,position,view)
                        }
                    })
                }
            }
            // The result does not come back here; it reaches the observer registered above.
            searchviewModel.getartistsongs(siteid!!,it.id!!)
        }
    }

    /**
     * The menu always offers the collection option. The album and singer options are added only
     * when their ids are non-null. The choice is handled by comparing the selected text with the
     * same strings, so it does not depend on the menu position.
     */
    fun setupsongmenu(item:SongData, position:Int, view:View){
        val menulist = ArrayList<String>()
        menulist.add(getString(R.string.collection))
        if (item.albumid != null) {
            menulist.add(getString(R.string.checkalbum))
        }
        if (item.artistid != null) {
            menulist.add(getString(R.string.checksinger))
        }
        val popupview = OptionAttachPopupview(this, menulist, object : onOptionSelectListener {
            override fun onSelect(text: String, seletedpos: Int, popupviewcallback: OptionAttachPopupview) {
                if (text == getString(R.string.collection)) {
                    // Picking an existing collection closes the sheet and saves the song into it.
                    val collectlistview = CollectlistBottomView(this@ArtistActivity, collectionViewModel, 0, object : CollectlistBottomView.CollectionSelectListener {
                        override fun onSelect(collectlistBottomView: CollectlistBottomView, collectBean: CollectBean) {
                            collectlistBottomView.smartDismiss()
                            savesongintoDb(collectBean, item)
                        }

                        override fun onNewCollectlist(collectlistBottomView: CollectlistBottomView) {
                            // Creating a new collection asks for a name, inserts the collection,
                            // then saves the song into it.
                            val customInputDialog = CustomInputDialog(this@ArtistActivity)
                            customInputDialog.setConfirm {
                                val collectlistname = customInputDialog.findViewById<TextView>(R.id.playlistname)
                                val collectbean = CollectBean().apply {
                                    this.playlist_id = "00"
                                    // The current time in milliseconds becomes mine_id.
                                    // savesongintoDb uses it as the string key that links songs to
                                    // this collection.
                                    this.mine_id = System.currentTimeMillis()
                                    this.sitetype_id = "mine"
                                    this.name = collectlistname.text.toString()
                                    this.pic = ""
                                    // With num at 0, the following savesongintoDb call also uses
                                    // this song's picture as the collection cover and raises the
                                    // count to 1.
                                    this.num = 0
                                    this.type = 0
                                }
                                // Inserted first so the collection exists before the song row that
                                // points at it is written.
                                CollectUtil.insert(this@ArtistActivity, collectbean)
                                savesongintoDb(collectbean,item)
                                // Reloaded so that collection lists already shown pick up the new
                                // entry.
                                collectionViewModel.loadselfcolllists(this@ArtistActivity)
                                customInputDialog.dismiss()
                                collectlistBottomView.smartDismiss()
                            }.show()
                        }

                    })
                    XPopup.Builder(this@ArtistActivity)
                            .asCustom(collectlistview)
                            .show()
                } else if (text == getString(R.string.checkalbum)) {
                    // The loading overlay is shown first, and every path has to hide it again. If
                    // siteId is null, or albumid is null (the inner let then yields null), the
                    // elvis branch below hides it.
                    findViewById<RelativeLayout>(R.id.loadingpage).visibility = View.VISIBLE
                    item.siteId?.let { siteid ->
                        item.albumid?.let { albumid ->
                            searchviewModel.albumInfodata = StateLiveData()
                            searchviewModel.albumInfodata.observe(this@ArtistActivity, object : Observer<Album?> {
                                override fun onChanged(t: Album?) {
                                    // The observer removes itself on its first call, so one
                                    // request opens at most one AlbumActivity.
                                    searchviewModel.albumInfodata.removeObserver(this)
                                    startActivity(Intent(this@ArtistActivity, AlbumActivity::class.java).apply {
                                        this.putExtra("mode", 1)
                                        this.putExtra("siteid", siteid)
                                        this.putExtra("sitename", item.siteName)
                                        this.putExtra("sitepicurl", item.sitePicUrl)
                                        // When no album info comes back, a fallback Album is built
                                        // from the song's own album id, singer name and picture.
                                        if (t != null) {
                                            this.putExtra("album", t)
                                        } else {
                                            this.putExtra("album", Album(item.albumid, getString(R.string.singersalbum, item.singerName), item.picUrl, null, null, item.singerName, null))
                                        }
                                    })
                                    findViewById<RelativeLayout>(R.id.loadingpage).visibility = View.GONE
                                }
                            })
                            searchviewModel.getAlbumInfo(siteid, albumid)
                        }
                    } ?: run { findViewById<RelativeLayout>(R.id.loadingpage).visibility = View.GONE }
                } else if (text == getString(R.string.checksinger)) {
                    findViewById<RelativeLayout>(R.id.loadingpage).visibility = View.VISIBLE
                    item.siteId?.let { siteid ->
                        item.artistid?.let {
                            // artistid is a list, and only its first id is used. An empty list
                            // just hides the overlay.
                            if (it.size > 0) {
                                //添加观察者，在数据返回后关闭进度框
                                searchviewModel.artistInfodata = StateLiveData()
                                searchviewModel.artistInfodata.observe(this@ArtistActivity, object : Observer<Artist?> {
                                    override fun onChanged(t: Artist?) {
                                        searchviewModel.artistInfodata.removeObserver(this)
                                        findViewById<RelativeLayout>(R.id.loadingpage).visibility = View.GONE
                                        // This holds only when t is non-null and its picUrl is
                                        // null or empty; the song's picture then fills the gap.
                                        if ((t == null || t.picUrl == null || t.picUrl == "") && t != null) {
                                            t.picUrl = item.picUrl
                                        }
                                        // Opens a new instance of this same activity for the
                                        // chosen singer, passing the song's site id and name.
                                        startActivity(Intent(this@ArtistActivity, ArtistActivity::class.java).apply {
                                            if (t != null) {
                                                this.putExtra("artist", t)
                                            } else {
                                                // Used when no artist info came back: the artist is
                                                // built from the song's first artist id, singer name
                                                // and picture.
                                                this.putExtra("artist", Artist(item.artistid!![0], item.singerName, item.picUrl))
                                            }
                                            this.putExtra("siteid", item.siteId)
                                            this.putExtra("sitename", item.siteName)
                                        })
                                        findViewById<RelativeLayout>(R.id.loadingpage).visibility = View.GONE
                                    }
                                })
                                searchviewModel.getArtistInfo(siteid, item.artistid!![0])
                            } else findViewById<RelativeLayout>(R.id.loadingpage).visibility = View.GONE
                        }
                    } ?: run { findViewById<RelativeLayout>(R.id.loadingpage).visibility = View.GONE }
                }
                // Runs after any option, so the option popup closes whatever was picked.
                popupviewcallback.smartDismiss()
            }

        })
        // The popup is anchored to the row's "more" view that was tapped.
        XPopup.Builder(this)
                .atView(view)
                .asCustom(popupview)
                .show()
    }

    /**
     * 功能描述:保存歌曲到自建歌单
     */
    fun savesongintoDb(collectBean: CollectBean, songdata: SongData) {
        // Looks up this song id in this collection. A match skips everything below, so a song is
        // stored at most once per collection.
        val exitslist = SongUtil.queryOne(this@ArtistActivity, songdata.songId, collectBean.mine_id.toString())
        if (exitslist == null || exitslist.size == 0) {
            val songBean = SongBean().apply {
                this.songlist_id = collectBean.mine_id.toString()
                this.pic = songdata.picUrl
                this.song = songdata.songName
                this.sing = songdata.singerName
                this.song_id = songdata.songId
                this.site_id = songdata.siteId
                // The save time is stored as a millisecond string.
                this.time = System.currentTimeMillis().toString()
                this.can_play = songdata.canPlay
                this.pay_play = songdata.payPlay
            }
            // The first song added to an empty collection becomes its cover picture.
            if (collectBean.num == 0L) {
                collectBean.pic = songdata.picUrl
            }
            // The count is raised and written with CollectUtil.update before SongUtil.insert runs,
            // whatever the insert's result.
            collectBean.num++
            CollectUtil.update(this@ArtistActivity, collectBean)
            val success = SongUtil.insert(this@ArtistActivity, songBean)
            // The lists and the collection's songs are reloaded only when the insert reports
            // success.
            if (success) {
                //从数据库中加载自建歌单
                collectionViewModel.loadselfcolllists(this@ArtistActivity)
                collectionViewModel.loadsongfromselflist(this@ArtistActivity, collectBean.mine_id.toString())
            }
        }
    }
}
