/*
 * Shows one playlist: it waits for a sticky PlaylistEvent, then builds the header, a
 * skeleton-loading song list and the collect toggle, and loads the songs from one of four sources
 * chosen by mode. Results come back through observer objects that receive this activity and call
 * back into its internal members, such as switchcollect, setupsongmenu, savesongintoDb,
 * moveFromCollecttoSelf and lightsongprocess. Those helpers write playlists and songs to the local
 * database through CollectUtil and SongUtil, then ask CollectionViewModel to reload its lists.
 * moveFromCollecttoSelf and lightsongprocess reopen this page by starting a new PlaylistActivity,
 * posting a fresh sticky PlaylistEvent and finishing this one. EventBus registration lasts only
 * from onStart to onStop.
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

import com.billy.android.loading.Gloading
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.lxj.xpopup.XPopup
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.collection.Lightensongsdata
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.baseumodule.eventbus.PlaylistEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter
import com.pelnevex.musicassistant.uimodule.custom.CustomDialog
import com.pelnevex.musicassistant.uimodule.custom.OptionAttachPopupview
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel
import com.pelnevex.musicassistant.viewmodelmodule.PlaylistViewModel
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import com.pelnevex.musicassistant.viewmodelmodule.custom.VMScope
import com.pelnevex.musicassistant.viewmodelmodule.custom.injectViewModel

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlaylistActivity : AppCompatActivity() {
    /**
     * Serves mode 0 and recommended collections in mode 3 through loadsongfplaylist, and delivers
     * the light-song result and its state used by lightsongprocess.
     */
    internal lateinit var viewModel: PlaylistViewModel

    /**
     * Serves mode 1 and non-recommended collections in mode 3 through getPlaylistSongs.
     */
    internal lateinit var searchviewModel: SearchViewModel

    /**
     * This class never assigns it, so it must be set before initviews first reads it. onCreate
     * calls injectViewModel() before onStart registers for the event that triggers initviews.
     */
    @VMScope(scopeName = "collection")
    lateinit var collectionViewModel: CollectionViewModel
    /**
     * Set in onCreate; loading() switches it between the loading, success and failed views.
     */
    var holder: Gloading.Holder? = null
    /**
     * Picks the song source in initviews: 0 playlist view model, 1 search by site, 2 self-made
     * list, 3 collected list. lightsongprocess passes it on unchanged to the reopened page.
     */
    internal var mode = 0
    /**
     * Null until the first PlaylistEvent arrives; event() treats a non-null value as "views
     * already built".
     */
    internal var playlistdata: Playlist? = null
    /**
     * Holds the skeleton builder bound to the list in initviews.
     */
    internal var skeleton: RecyclerViewSkeletonScreen.Builder? = null
    internal var totalnum = 0
    var playlistadapter: playlistAdapter? = null
    private var page = 1

    /**
     * Must be non-null in mode 1, where initviews reads it with !!.
     */
    internal var siteid: String? = null
    private var sitename: String? = null
    private var sitepicurl: String? = null

    /**
     * islight is copied from the event; moveFromCollecttoSelf reopens the page with it set to
     * true.
     */
    internal var iscollect = false
    internal var islight = false

    /**
     * switchcollect shows the light-song area only when at least one of these two lists is
     * non-empty.
     */
    internal var paylist = ArrayList<SongData>()
    internal var canplaylist = ArrayList<SongData>()
    /**
     * Built and shown by lightsongprocess; its confirm action comes from lightsongConfirmAction.
     */
    private var lightdialog: CustomDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_playlist)
        // Wraps this activity so loading() can swap in Gloading's status views.
        holder = Gloading.getDefault().wrap(this)
        viewModel = ViewModelProvider(this).get(PlaylistViewModel::class.java)
        searchviewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        // Runs before onStart, so collectionViewModel is ready by the time event() can call
        // initviews.
        injectViewModel()
    }

    /**
     * Sticky, so an event posted before this activity registers in onStart is still delivered on
     * registration. The views are built here, not in onCreate, because every field initviews reads
     * comes from this event. They are built once: the sticky event comes again at each onStart.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun event(message: PlaylistEvent) {
        // A PlaylistEvent that moveFromCollecttoSelf or lightsongprocess posts while this instance
        // is still registered is also delivered here; this guard keeps this page from rebuilding
        // with the new playlist.
        if (playlistdata != null) return
        mode = message.mode
        siteid = message.site_id
        sitename = message.site_name
        sitepicurl = message.sitepicurl
        playlistdata = message.playlist
        islight = message.islight
        initviews()
    }

    private fun initviews() {
        //返回键
        findViewById<ImageView>(R.id.backbtn).setOnClickListener { onBackPressed() }
        // Local copy so the rest of the method works on a non-null value; with no playlist only
        // the back button is wired.
        val playlistdata = playlistdata ?: return
        //设置模糊背景
        GlideApp.with(this)
            .asBitmap()
            .load(playlistdata.imgUrl)
            .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(object : SimpleTarget<Bitmap>() {
                // The blurred bitmap becomes the header background only once Glide finishes; until
                // then toparea keeps its layout background.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val bitmapDrawable =
                        BitmapDrawable(this@PlaylistActivity.resources, resource);
                    findViewById<RelativeLayout>(R.id.toparea).background = bitmapDrawable
                }

            })

        //设置封面
        GlideApp.with(this)
            .load(playlistdata.imgUrl)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.topimg))

        //设置歌曲列表
        playlistadapter = playlistAdapter(ArrayList())
        // The song count in the string comes from the playlist data, not from the number of songs
        // that are loaded later.
        findViewById<TextView>(R.id.playallcount).text =
            getString(R.string.playallcount, playlistdata.songCount)
        // Tied to this page's lifecycle, so these observers go with it.
        collectionViewModel.collecteddata.state.observe(
            this, collecteddataStateObserver(
                this
            )
        )
        collectionViewModel.collecteddata.observe(
            this, collecteddataObserver(
                this
            )
        )
        // Starts the collected-status query for this playlist id; the answer arrives through the
        // two observers above.
        collectionViewModel.iscollected(this, playlistdata.id)

        findViewById<RecyclerView>(R.id.playlist).layoutManager =
            LinearLayoutManager(this).apply {
                orientation = RecyclerView.VERTICAL
            }
        // Three shimmering placeholder rows from row_song_playlist_skeleton stand in for
        // playlistadapter's rows while the songs load.
        skeleton = Skeleton.bind(findViewById<RecyclerView>(R.id.playlist))
            .adapter(playlistadapter)
            .shimmer(true)
            .angle(30)
            .frozen(true)
            .duration(1200)
            .count(3)
            .load(R.layout.row_song_playlist_skeleton)
        skeleton?.show()

        //设置歌单信息
        findViewById<TextView>(R.id.topcontent).text = playlistdata.name
        findViewById<TextView>(R.id.topsubcontent).text = playlistdata.introduction

        // Any mode other than 0 to 3 loads no songs, and the skeleton stays on screen.
        when (mode) {
            0 -> {
                viewModel.songfplaylistlivedata?.observe(
                    this,
                    songfplaylistObserver(this)
                )
                // Throws if the playlist has no id. getrecomlist uses the same arguments 1 and
                // 2000.
                viewModel.loadsongfplaylist(playlistdata.id!!, 1, 2000)
            }
            1 -> {
                searchviewModel.singleplaylistdata?.observe(
                    this, singleplaylistObserver(this)
                )
                // Both siteid and the playlist id must be non-null here, or this throws.
                searchviewModel.getPlaylistSongs(siteid!!, playlistdata.id!!)
            }
            2 -> {
                // After every song has been removed from this self-made list, this reloads both
                // the list's songs and the set of self-made lists, so the page and the list
                // overview stay in step.
                collectionViewModel.deleteallsongfrompl.observe(this, object : Observer<Boolean> {
                    override fun onChanged(t: Boolean?) {
                        collectionViewModel.loadsongfromselflist(
                            this@PlaylistActivity,
                            this@PlaylistActivity.playlistdata!!.id
                        )
                        collectionViewModel.loadselfcolllists(this@PlaylistActivity)
                    }
                })
                collectionViewModel.selfsongsData.observe(this, selfsongsObserver(this))
                collectionViewModel.loadsongfromselflist(this, playlistdata.id)
            }

            3 -> {
                // Looks up the stored collection row by playlist id; with no row, nothing is
                // loaded.
                val collectbean = CollectUtil.queryOne(this, playlistdata.id)
                when {
                    collectbean.size > 0 -> {
                        val collectBean: CollectBean = collectbean[0]
                        // A recommended collection is reloaded by playlist id. Any other
                        // collection is reloaded from its stored site type and site playlist id.
                        if (collectBean.isRecommend) {
                            getrecomlist(playlistdata, playlistdata.id)
                        } else {
                            getsiteList(
                                playlistdata,
                                collectBean.sitetype_id,
                                collectBean.playlist_id
                            )
                        }

                    }
                }
            }
        }
    }

    /**
     * Adds one song to the self-made list that collectBean describes. A song already in the list,
     * matched by songId and mine_id, is skipped with no feedback. The list row is updated before
     * the song is inserted, so a failed insert still leaves the count raised by one. The view
     * model reloads only when the insert reports success.
     */
    internal fun savesongintoDb(collectBean: CollectBean, songdata: SongData) {
        var isfind = false
        val songBean: List<SongBean> =
            SongUtil.queryOne(this, songdata.songId, collectBean.mine_id.toString())
        when {
            songBean != null -> when (songBean.size) {
                0 -> isfind = false
                else -> isfind = true
            }
        }
        if (!isfind) {
            val songbean = SongBean()
            songbean.songlist_id = collectBean.mine_id.toString()
            songbean.pic = songdata.picUrl
            songbean.song = songdata.songName
            songbean.sing = songdata.singerName
            songbean.song_id = songdata.songId
            songbean.site_id = songdata.siteId
            songbean.time = System.currentTimeMillis().toString()
            songbean.can_play = songdata.canPlay
            songbean.pay_play = songdata.payPlay

            // An empty list takes its cover from its first song. Example: num 0 becomes 1, and pic
            // becomes this song's picUrl.
            if (collectBean.num != null && collectBean.num == 0L) {
                collectBean.pic = songdata.picUrl
            }
            collectBean.num = collectBean.num + 1

            CollectUtil.update(this, collectBean)
            if (SongUtil.insert(this, songbean)) {
                collectionViewModel.loadselfcolllists(this)
                collectionViewModel.loadsongfromselflist(this, collectBean.mine_id.toString())
            }
        }
    }

    /**
     * Collection is always the first entry. The album and singer entries are added only when the
     * song has an albumid or an artistid, so positions depend on them.
     */
    internal fun setupsongmenu(song: SongData, position: Int, view: View) {
        val menuitems: ArrayList<String> = ArrayList<String>()
        menuitems.add(getString(R.string.collection))
        when {
            song.albumid != null -> menuitems.add(getString(R.string.checkalbum))
        }
        when {
            song.artistid != null -> menuitems.add(getString(R.string.checksinger))
        }
        // The listener gets the song and its list position; it has to match the menu entries built
        // above.
        val optionSelectListener: optionSelectListener =
            optionSelectListener(this, position, song)
        val customAttachPopup: OptionAttachPopupview =
            OptionAttachPopupview(
                this,
                menuitems,
                optionSelectListener
            )
        // The popup is anchored to the tapped view.
        XPopup.Builder(this)
            .atView(view)
            .asCustom(customAttachPopup)
            .show()
    }

    /**
     * Asks for the site playlist's songs, then hands them to siteListObserver together with the
     * header playlist.
     */
    private fun getsiteList(playlistdata: Playlist, site_id: String, playlistid: String) {
        searchviewModel.getPlaylistSongs(site_id, playlistid)
        searchviewModel.singleplaylistdata.observe(
            this, siteListObserver(this, playlistdata)
        )
    }

    /**
     * Throws if playlistid is null; recomListObserver receives the header playlist along with the
     * songs.
     */
    private fun getrecomlist(playlistdata: Playlist, playlistid: String?) {
        viewModel.songfplaylistlivedata?.observe(this, recomListObserver(this, playlistdata))
        viewModel.loadsongfplaylist(playlistid!!, 1, 2000)
    }

    /**
     * Turns a collected playlist into a self-made one and reopens this page as mode 2. The work
     * runs on GlobalScope, so the database calls stay off the main thread. If no collection row
     * matches the playlist id, nothing happens.
     */
    internal fun moveFromCollecttoSelf(
        playlistdata: Playlist,
        songsfrompldata: ArrayList<SongData>
    ) {
        GlobalScope.launch {
            val collectbean = CollectUtil.queryOne(this@PlaylistActivity, playlistdata.id)
            when {
                collectbean.size > 0 -> {
                    val collectBean: CollectBean = collectbean[0]
                    collectBean.sitetype_id = "mine"
                    // The current time in milliseconds becomes the new list id and also its time
                    // string, so two conversions in the same millisecond would share an id.
                    collectBean.mine_id = System.currentTimeMillis()
                    collectBean.type = 0
                    collectBean.isRecommend = false
                    collectBean.time = collectBean.mine_id.toString()
                    CollectUtil.update(this@PlaylistActivity, collectBean)
                    val songbeanlist = ArrayList<SongBean>()
                    // Rows with the same songId in the new list are deleted before the fresh rows
                    // are built, so running this again does not double the songs. All new rows are
                    // inserted in one insertList call.
                    for (song in songsfrompldata) {
                        val existsongbeans =
                            SongUtil.queryOne(
                                this@PlaylistActivity,
                                song.songId,
                                collectBean.mine_id.toString()
                            )
                        for (bean in existsongbeans) {
                            SongUtil.delete(this@PlaylistActivity, bean)
                        }
                        val songbean = SongBean()
                        songbean.songlist_id = collectBean.mine_id.toString()
                        songbean.pic = song.picUrl
                        songbean.song = song.songName
                        songbean.sing = song.singerName
                        songbean.song_id = song.songId
                        songbean.site_id = song.siteId
                        songbean.time = System.currentTimeMillis().toString()
                        songbean.can_play = song.canPlay
                        songbean.pay_play = song.payPlay
                        songbeanlist.add(songbean)
                    }
                    SongUtil.insertList(this@PlaylistActivity, songbeanlist)
                    // The new header carries the new mine_id, cover, content, name and count from
                    // the updated row, and blanks for every other field.
                    val playlist = Playlist(
                        "",
                        "",
                        "",
                        collectBean.mine_id.toString(),
                        collectBean.pic,
                        collectBean.content,
                        "",
                        collectBean.name,
                        collectBean.num.toString()
                    )
                    collectionViewModel.loadselfcolllists(this@PlaylistActivity)
                    collectionViewModel.loadcolllists(this@PlaylistActivity)
                    // The sticky post reaches the new instance once its onStart registers it, even
                    // though it is posted after startActivity.
                    startActivity(Intent(this@PlaylistActivity, PlaylistActivity::class.java))
                    EventBus.getDefault()
                        .postSticky(PlaylistEvent(mode = 2, islight = true, playlist = playlist))
                    finish()
                }
            }

        }

    }

    /**
     * Registers observers for the light-song result and its state, then asks for confirmation in a
     * dialog. Nothing here starts the request itself; the confirm action does. The observers use
     * observeForever, so they are not tied to this activity's lifecycle.
     */
    internal fun lightsongprocess(
        playlistdata: Playlist,
        songsfrompldata: ArrayList<SongData>
    ) {
        viewModel.lightsongdata.state.observeForever(object : Observer<StateLiveData.State?> {
            override fun onChanged(t: StateLiveData.State?) {
                // Any state change hides the light-song prompt; only Loading shows the progress
                // area.
                findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
                t?.let { state ->
                    when (state) {
                        StateLiveData.State.Loading -> {
                            findViewById<RelativeLayout>(R.id.loading_light).visibility = View.VISIBLE
                        }
                        StateLiveData.State.Success -> {
                            findViewById<RelativeLayout>(R.id.loading_light).visibility = View.GONE
                        }
                        StateLiveData.State.Error -> {
                            findViewById<RelativeLayout>(R.id.loading_light).visibility = View.GONE
                        }
                    }
                }
            }
        })

        viewModel.lightsongdata.observeForever(object : Observer<Lightensongsdata> {
            override fun onChanged(t: Lightensongsdata?) {
                // Throws on a null result.
                val content = t!!.content

                when {
                    content.successCount != 0 -> {


                        // Each returned song updates every local row with the same numeric id. The
                        // song's new songId, siteId and play flags replace the old ones, and both
                        // list sets are reloaded once per song.
                        for (songdata in content.data.orEmpty()) {
                            val songbean = SongUtil.queryTwo(
                                this@PlaylistActivity,
                                songdata.id!!.toLong()
                            )
                            for (song in songbean) {
                                song.song_id = songdata.songId
                                song.site_id = songdata.siteId
                                song.pay_play = songdata.payPlay
                                song.can_play = songdata.canPlay
                                SongUtil.update(this@PlaylistActivity, song)
                            }

                            collectionViewModel.loadselfcolllists(this@PlaylistActivity)
                            collectionViewModel.loadcolllists(this@PlaylistActivity)


                        }

                    }
                }
                // Example: totalCount 10, successCount 7, failedCount 3 go into the
                // allsongsarelighted string as "10", "7" and "3". The toast appears even when
                // nothing succeeded.
                Toast.makeText(
                    this@PlaylistActivity,
                    getString(
                        R.string.allsongsarelighted, content.totalCount.toString(),
                        content.successCount.toString(),
                        content.failedCount.toString()
                    ),
                    Toast.LENGTH_LONG
                )
                    .show()
                // Reopens the page with the same mode, site details and playlist so the updated
                // songs are loaded again; islight is not passed on.
                startActivity(Intent(this@PlaylistActivity, PlaylistActivity::class.java))
                EventBus.getDefault()
                    .postSticky(
                        PlaylistEvent(
                            mode = mode,
                            site_id = siteid,
                            site_name = sitename,
                            sitepicurl = sitepicurl,
                            playlist = playlistdata
                        )
                    )
                finish()
            }
        })

        lightdialog = CustomDialog(this)
        lightdialog?.setTitle(getString(R.string.colltoselfpltitle))
            ?.setContent(getString(R.string.lightsongcontent))
            ?.setConfirm(getString(R.string.lightsongbtn), lightsongConfirmAction(this))
            ?.setCancel(getString(R.string.cancel))
        lightdialog?.show()
    }

    /**
     * Maps each load state to the matching Gloading view; does nothing while holder is null.
     */
    private fun loading(state: StateLiveData.State) {
        when (state) {
            StateLiveData.State.Loading -> holder?.showLoading()
            StateLiveData.State.Success -> holder?.showLoadSuccess()
            StateLiveData.State.Error -> holder?.showLoadFailed()
        }

    }


    /**
     * With iscollect set, the button shows the collected style, and the light-song area appears
     * only if paylist or canplaylist has songs. Example: sizes 0 and 2 make it visible. Without
     * it, the button shows the uncollected style and the area is always hidden.
     */
    internal fun switchcollect(iscollect: Boolean) {
        when {
            iscollect -> {
                findViewById<ImageView>(R.id.collicon).visibility = View.GONE
                findViewById<TextView>(R.id.colltext).text = getString(R.string.collected)
                findViewById<TextView>(R.id.colltext).setTextColor(
                    resources.getColor(
                        R.color.collectunselect
                    )
                )
                findViewById<RelativeLayout>(R.id.collarea).setBackgroundResource(R.drawable.playlist_collected)
                when {
                    paylist.size == 0 && canplaylist.size == 0 -> findViewById<RelativeLayout>(R.id.lightsongarea).visibility =
                        View.GONE
                    else -> findViewById<RelativeLayout>(R.id.lightsongarea).visibility =
                        View.VISIBLE
                }

            }
            else -> {
                findViewById<ImageView>(R.id.collicon).visibility = View.VISIBLE
                findViewById<TextView>(R.id.colltext).text = getString(R.string.collection)
                findViewById<TextView>(R.id.colltext).setTextColor(
                    resources.getColor(
                        R.color.colorbackground
                    )
                )
                findViewById<RelativeLayout>(R.id.collarea).setBackgroundResource(R.drawable.playlist_uncollect)
                findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
            }

        }
    }


    /**
     * The PlayEvent is sticky, so PlayActivity still receives it when it registers after this
     * call.
     */
    fun startPlayactivity(song: SongData, songlist: ArrayList<SongData>) {
        startActivity(Intent(this, PlayActivity::class.java))
        EventBus.getDefault().postSticky(PlayEvent(123, song, songlist))
    }

    override fun onStart() {
        super.onStart()
        // Registering here makes EventBus redeliver the sticky PlaylistEvent on every start;
        // event() ignores every delivery after the first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        // Events posted while the page is stopped are missed unless sticky.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }


}
