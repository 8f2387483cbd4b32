/*
 * Hosts the full-screen player. It gets a song and queue either from a sticky PlayEvent or, when
 * opened with the isnotify extra, from the shared PlayerUtil.player. It then drives initSong,
 * setupSong and initservice/initplayer to start playback. A horizontal snapping RecyclerView shows
 * one page per queued song, and each swipe becomes next() or previous() on the player according to
 * the play mode, which is stored in MusicSharePreferences and mirrored into PlayerUtil.playmode.
 * Favourite state lives in SongUtil and CollectUtil rows under the collection with playlist_id
 * "0", kept in sync by the collect button, broadcasts and CollectionViewModel observers.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.easy.qqcloudmusic.ads.AdsUtil
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task
import com.pelnevex.musicassistant.baseumodule.MusicMainApplication
import com.pelnevex.musicassistant.baseumodule.MusicSharePreferences
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayServiceEvent
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.adapters.songPlayAdapter
import com.pelnevex.musicassistant.uimodule.custom.PlayListBottomView
import com.pelnevex.musicassistant.uimodule.custom.SnapPagerScrollListener
import com.pelnevex.musicassistant.uimodule.custom.endisableScrollLayoutManager
import com.pelnevex.musicassistant.uimodule.services.PlayerService
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel
import com.pelnevex.musicassistant.viewmodelmodule.MiscViewModel
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.VMScope
import com.pelnevex.musicassistant.viewmodelmodule.custom.injectViewModel
import com.pelnevex.musicassistant.viewmodelmodule.playViewModel

import kotlinx.android.synthetic.main.activity_play.*
import kotlinx.coroutines.Job

import me.wcy.lrcview.LrcView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayActivity : AppCompatActivity() {
    /**
     * The three mode values are ordered ALLREPEAT 0, SINGLE 1, RANDOM 2. The play-mode button
     * cycles by incrementing, so this order is the cycle order.
     */
    private val PLAY_SINGLE = 1
    private val PLAY_ALLREPEAT = 0
    private val PLAY_RANDOM = 2
    var playmode = PLAY_ALLREPEAT
    var song: SongData? = null
    private var songPlayAdapter: songPlayAdapter? = null
    var iserror = true
    var adsUtil: AdsUtil? = null
    /**
     * Set back to false when a page of the song list is tapped; see the parent click listener in
     * initadapter.
     */
    var islrcing = false
    @VMScope(scopeName = "play")
    lateinit var viewModel: playViewModel
    /**
     * Cancelled at the start of every setupSong call.
     */
    var scope: Job? = null
    @VMScope(scopeName = "collection")
    lateinit var collectionViewModel: CollectionViewModel
    /**
     * Non-null once the snap helper and its scroll listener are attached, which stops initadapter
     * from attaching a second pair when it runs again.
     */
    private var snapHelper: PagerSnapHelper? = null
    lateinit var searchviewModel: SearchViewModel

    @VMScope(scopeName = "timer")
    lateinit var miscViewModel: MiscViewModel
    private var mode = 0
    var songlist: ArrayList<SongData>? = null
    /**
     * Position of song inside songlist. It is recomputed by initSong and used to scroll the pager
     * and to decide the swipe direction.
     */
    var index: Int = 0
    private var playerService: PlayerService? = null
    var bottomplaylistview: PlayListBottomView? = null
    /**
     * Id of the song last passed to initplayer. initSong returns early when the requested song has
     * this id, so the same track is not set up twice.
     */
    private var currentid: String? = null
    var serviceConnection: ServiceConnection? = null
    private var playanalyticslistener: AnalyticsListener? = null
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Reset to index at every snap before it is compared with the snapped page.
     */
    private var currentposition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_play)
        adsUtil = AdsUtil().apply {
            initInertstitialAd(this@PlayActivity)
        }
        searchviewModel=ViewModelProvider(this).get(SearchViewModel::class.java)
        MusicMainApplication.isPlayActivityTop = true
        // initview below reads the lateinit viewModel and registers observers on it, so it runs
        // after injectViewModel().
        injectViewModel()
        initview()
        val intentFilter = android.content.IntentFilter()


        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: android.content.Intent?) {
                when (intent?.action) {
                    "com.google.android.exoplayer.play" -> {
                    }
                    "com.google.android.exoplayer.pause" -> {
                    }
                    "com.google.android.exoplayer.prev" -> {
                    }
                    "com.google.android.exoplayer.next" -> {
                    }
                    "com.pelnevex.musicassistant.collect" -> {
                        // A collect broadcast saves the current song into the favourites
                        // collection, creating that collection on first use.
                        savesongtofav()
                    }
                    "com.pelnevex.musicassistant.collected" -> {
                    // The collected broadcast removes the current song from favourites.
                    deletefromfav()
                    }
                    "PLAY_LOADED_SONG"->{
                        // Loading finished: the spinner is hidden but the play bar stays visible.
                        musicloading.visibility = View.GONE
                        playbar.visibility = View.VISIBLE
                    }
                    "PLAY_LOADING_SONG"->{
                        musicloading.visibility = View.VISIBLE
                        playbar.visibility = View.VISIBLE
                    }
                }
            }
        }
        intentFilter.addAction("com.pelnevex.musicassistant.collect")
        intentFilter.addAction("com.pelnevex.musicassistant.collected")
        intentFilter.addAction("PLAY_LOADED_SONG")
        intentFilter.addAction("PLAY_LOADING_SONG")
        // The receiver stays registered until onDestroy.
        registerReceiver(broadcastReceiver, intentFilter)


        // Opened from the notification: the song and queue are read back from the shared player
        // rather than from a PlayEvent, and event() ignores any sticky event for this launch.
        if (intent.getBooleanExtra("isnotify", false)) {
            song = PlayerUtil.player?.let {
                PlayerUtil.getSongDetail(it)
            }
            songlist = PlayerUtil.player?.let {
                PlayerUtil.getSonglist(it)
            }
            initSong()
        }




    }

    private fun deletefromfav() {
        // The lookup uses list id "0", the playlist_id and mine_id given to the favourites
        // collection in savesongtofav. Nothing happens when the song is not stored there.
        val songbeans = SongUtil.queryOne(this, song!!.songId, "0")
        if (songbeans?.size!! > 0) {
            SongUtil.delete(this, songbeans[0])
            val collect = CollectUtil.queryOne(this, "0")?.get(0)
            // The counter is only decremented while positive, so it never goes below zero; the
            // update runs either way.
            if (collect!!.num > 0L) {
                collect.num = collect.num - 1
            }
            CollectUtil.update(this, collect)
            initcollectbtn(song)
            // Both the collection list and the favourites' song list are reloaded so that
            // observers of the view model see the removal.
            collectionViewModel.loadselfcolllists(this)
            collectionViewModel.loadsongfromselflist(this, songbeans[0].songlist_id)
        }
    }


    private fun savesongtofav() {
        // The favourites collection is the CollectBean whose playlist_id is "0".
        var collect = CollectUtil.queryOne(this, "0")
        // An empty result creates the collection with zero songs and inserts it, so the first
        // collect works without any set-up. Otherwise the first existing row is used.
        val collectdata: CollectBean? = if (collect?.size == 0) {
            CollectBean().apply {
                playlist_id = "0"
                mine_id = 0
                sitetype_id = "mine"
                name = getString(R.string.myfavsongtext)
                content=""
                pic = ""
                num = 0
                type = 0
            }.let {
                CollectUtil.insert(this, it)
                it
            }
        } else {
            collect?.get(0)
        }
        if (collectdata != null) {
            savesongintoDb(collectdata, song!!)
        }
        collectionViewModel.loadselfcolllists(this)
        collectionViewModel.loadsongfromselflist(this, collectdata!!.playlist_id)

        initcollectbtn(song)
    }


    /**
     * Sticky and delivered on the main thread, so registering in onStart hands over the most
     * recent PlayEvent at once, even if it was posted before the activity started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun event(message: PlayEvent) {
        if(!intent.getBooleanExtra("isnotify",false)){
            // Mode 1 with a song already playing means the incoming song is added to the live
            // queue instead of replacing it.
            if(PlayerUtil.player!=null&&PlayerUtil.player?.let { PlayerUtil.getSongDetail(it) }!=null&&intent.getIntExtra("mode",0)==1){
                val cursong=PlayerUtil.player?.let { PlayerUtil.getSongDetail(it) };
                val player=PlayerUtil.player;
                val list=PlayerUtil.player?.let { PlayerUtil.getSonglist(player!!) }
                // Entries with the same id as the incoming song are removed first, so it appears
                // only once.
                list!!.removeAll {
                    it.id==message.songData?.id
                }
                // The playing song is found by songId after the removal. Example: queue [A, B, C]
                // with B playing and D arriving gives index 1 and queue [A, D, B, C]. If nothing
                // matches, including when the incoming song was the one playing, indexOf returns
                // -1 and maxOf clamps it to 0.
                val collection= list!!.filter {
                    it.songId==cursong!!.songId
                }
                // The incoming song is inserted at the position of the song currently playing
                index=maxOf(list.indexOf(collection.getOrNull(0)), 0)
                song=message.songData
                if(song!=null){
                    songlist=list
                    songlist!!.add(index,song!!)
                }
                // The shared PlayerUtil fields are updated so other code reading them sees the new
                // song and queue.
                PlayerUtil.currentsongdetail=message.songData
                PlayerUtil.currentplaylist=songlist
                initSong();
            }else{
                song=message.songData
                songlist=message.songlist
                PlayerUtil.currentsongdetail=message.songData
                PlayerUtil.currentplaylist= message.songlist
                initSong()
            }

        }


    }

    /**
     * Maps the activity's mode values to PlayerUtil.playmode: SINGLE to 2, ALLREPEAT to 1, RANDOM
     * to 3, and sets the button icon. Any other value changes nothing.
     */
    private fun setupPlaymode(mode: Int) {
        when(mode){
            PLAY_SINGLE -> {
                playmode = PLAY_SINGLE
                sche.setImageResource(R.drawable.playmode_single)
                PlayerUtil.playmode=2
            }
            PLAY_ALLREPEAT-> {
                playmode = PLAY_ALLREPEAT
                sche.setImageResource(R.drawable.playmode_normal)
                PlayerUtil.playmode=1
            }
            PLAY_RANDOM->{
                playmode = PLAY_RANDOM
                sche.setImageResource(R.drawable.playmode_random)
                PlayerUtil.playmode=3
            }
        }
    }

    private fun initview() {
        // The stored mode is applied twice: once when the view model's LiveData delivers, and once
        // right away from the preferences.
        viewModel.playmodedata.observe(this, Observer {
            setupPlaymode(it!!)
        })
        viewModel.getPlaymode(this)

        val mode=MusicSharePreferences(this).getPlaymode()
        setupPlaymode(mode)
        backbtn.setOnClickListener {
            this.onBackPressed()
        }
        righttext.visibility=View.GONE
        funarea.visibility=View.GONE
        // The view model and an error listener bound to this activity are published through
        // PlayerUtil for the player side to use.
        PlayerUtil.playviewmodel=viewModel
        PlayerUtil.onsongErrorListener= SongErrorListener(this)
    }

    fun initbuttonofsong(song: SongData) {
        // The shared text is the song name and its link, separated by a space.
        sharebtn.setOnClickListener{
            val shareIntent= Intent(Intent.ACTION_SEND)
            shareIntent.setType("text/plain")
            shareIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.app_name))
            shareIntent.putExtra(Intent.EXTRA_TEXT, song.songName + " " + song.link)
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(Intent.createChooser(shareIntent, "分享到"))
        }

        morebtn.setOnClickListener(MoreButtonListener(this, song))

        // Cycles ALLREPEAT 0 to SINGLE 1 to RANDOM 2 and back to ALLREPEAT 0. It stores the
        // result, then re-reads it from preferences before applying it.
        sche.setOnClickListener {
            if(playmode==PLAY_RANDOM){
                playmode=PLAY_ALLREPEAT
            }else{
                playmode++
            }
            MusicSharePreferences(this).setPlaymode(playmode)
            setupPlaymode(MusicSharePreferences(this).getPlaymode())
        }



    }

    private fun btncollect(songdata: SongData) {
        // Song not stored: the uncollected icon is shown, and tapping collects the song.
        collectbtn.setImageResource(R.drawable.ic_uncollect)
        collectbtn.setOnClickListener(CollectListener(this, songdata))
    }

    private fun btnuncollect(songdata: SongData, songbeans: List<SongBean>) {
        // Only the first stored row is handed to the uncollect listener.
        val songbean = songbeans[0]
        collectbtn.setImageResource(R.drawable.ic_collected)
        collectbtn.setOnClickListener(UncollectListener(songbean, this, songdata))

    }

    fun initcollectbtn(songdata: SongData?) {
        if (songdata != null) {
            // This lookup passes only the songId, unlike the favourites lookups that also pass
            // "0". A non-empty result selects the collected state.
            val songbeans = SongUtil.queryOne(this, songdata.songId)
            if (songbeans != null && songbeans.size != 0) {
                btnuncollect(songdata, songbeans)
            } else {
                btncollect(songdata)
            }
        }
    }

    /**
     * Adds songdata to the list whose id is collectBean.mine_id and bumps that collection's
     * counter. A song already in the list is not inserted again, but the rating check at the end
     * still runs.
     */
    fun savesongintoDb(collectBean: CollectBean, songdata: SongData) {
        val songbeans: MutableList<SongBean>? =
            SongUtil.queryOne(this, songdata.songId, collectBean.mine_id.toString())
        if (songbeans == null || songbeans.size == 0) {
            val localsong = SongBean().apply {

                this.songlist_id = collectBean.mine_id.toString()
                this.pic = songdata.picUrl
                this.song = songdata.songName
                this.sing = songdata.singerName
                this.song_id = songdata.songId
                this.site_id = songdata.siteId
                this.time = System.currentTimeMillis().toString()
                this.can_play=songdata.canPlay
                this.pay_play=songdata.payPlay
                // The first song in an empty collection also becomes its cover: num 0 sets pic,
                // then num becomes 1.
                if (collectBean.num == 0.toLong()) {
                    collectBean.pic = songdata.picUrl
                }
                collectBean.num = collectBean.num + 1
                // The collection row is written here, inside apply, before SongUtil.insert runs
                // below.
                CollectUtil.update(this@PlayActivity, collectBean)

            }

            val successsave = SongUtil.insert(this, localsong)
            // The button and lists are refreshed only when the insert reports success.
            if (successsave) {
                initcollectbtn(songdata)
                collectionViewModel.loadselfcolllists(this)
                collectionViewModel.loadsongfromselflist(this, collectBean.mine_id.toString())
            }
        }
        ShowAppRate()

    }

    /**
     * Asks for the Play review flow when the total stored-song count is a multiple of 20, such as
     * 20 or 40; a count of 0 also passes. The flow is launched only if the request succeeds.
     */
    private fun ShowAppRate() {
        val songnum = SongUtil.querySongNum(this, null)
        if (songnum % 20 == 0.toLong()) {
            val manager = ReviewManagerFactory.create(this)
            val request = manager.requestReviewFlow()


            request.addOnCompleteListener(object: OnCompleteListener<ReviewInfo> {
                override fun onComplete(request: Task<ReviewInfo>) {
                    if (request.isSuccessful) {

                        // We got the ReviewInfo object
                        val reviewInfo = request.getResult()
                        manager.launchReviewFlow(this@PlayActivity, reviewInfo)

                    }
                }

            })
        }
    }

    /**
     * The observers are tied to this activity's lifecycle, and each call replaces the set added by
     * the call before.
     */
    private fun initcollectwithviewmodel(song: SongData?) {
        if (song != null) {
            collectionViewModel.saveSongData.removeObservers(this)
            collectionViewModel.saveSongData.observe(this, SaveSongObserver(song, this))
            collectionViewModel.deletesongfromdb.removeObservers(this)
            collectionViewModel.deletesongfromdb.observe(this, DeleteSongObserver(song, this))
            collectionViewModel.saveSonglistData.removeObservers(this)
            collectionViewModel.saveSonglistData.observe(this, Observer<ArrayList<SongBean>?> {
                collectionViewModel.loadselfcolllists(this)
            })
            collectionViewModel.saveRecommplaylistData.removeObservers(this)
            collectionViewModel.saveRecommplaylistData.observe(this, Observer<CollectBean?> {
                collectionViewModel.loadselfcolllists(this)
            })
            collectionViewModel.createsonglistData.removeObservers(this)
            collectionViewModel.createsonglistData.observe(this, Observer<CollectBean?> {
                collectionViewModel.loadselfcolllists(this)
            })
            // The database check runs after the new observers are attached.
            collectionViewModel.checksongindb(this, song)
        }
    }

    override fun onNewIntent(intent: android.content.Intent?) {
        super.onNewIntent(intent)
    }


    /**
     * Resolves song and its position in songlist, then rebuilds the pager and buttons. It hands
     * the song to setupSong unless it is the one already set up.
     */
    private fun initSong() {
        // Without a song, the first entry of the list is used. With neither, a toast is shown and
        // the activity finishes, and the rest of the method skips its work because song stays
        // null.
        if (song == null) {
            index = 0
            if (songlist != null) {
                song = songlist?.get(index)
            } else {
                Toast.makeText(this,"未知错误",Toast.LENGTH_SHORT).show()
                this.finish()
            }
        }
       if (song != null) {
            initcollectbtn(song)
            initcollectwithviewmodel(song)
            initbuttonofsong(song!!)
            songlist?.let {
                if (song == null) {
                    song = it[index]
                } else {
                    try{
                        // The first entry with the same songId gives the index. When none matches,
                        // [0] throws and the catch falls back to 0.
                        index = it.indexOf(it.filter {
                            it.songId == song!!.songId
                        }[0])
                    }catch (ex:Exception){
                        index = 0;
                    }

                }

                initadapter()

                musiclistbtn.setOnClickListener(MusicListClickListener(it, this))
            }


            // The pager jumps to the song's page without animation.
            songdetaillist.scrollToPosition(index)


       }
        // Returning here keeps a repeated event for the song already set up from restarting the
        // service and player.
        if (currentid!=null&&currentid!!.equals(song?.id)) {
            return
        }
        if(song!=null)
            setupSong(song!!)
    }

    private fun initadapter() {
        // A new layout manager and adapter are built on every call; only the snap helper is kept.
        var linearLayoutManager = endisableScrollLayoutManager(this)
        linearLayoutManager?.orientation = RecyclerView.HORIZONTAL
        songdetaillist.layoutManager = linearLayoutManager
        if(index!=-1){
            songnametext.text= songlist?.get(index)?.songName
            songsinger.text = songlist?.get(index)?.singerName
        }

        songPlayAdapter = songlist?.let { songPlayAdapter(it) }
        songdetaillist.adapter = songPlayAdapter
        if (snapHelper == null) {
            // Setup snapping using PagerSnapHelper
            val snapHelper = PagerSnapHelper()
            songdetaillist.addOnScrollListener(
                SnapPagerScrollListener(
                    snapHelper, 1, false,
                    object:SnapPagerScrollListener.OnChangeListener{
                        override fun onSnapped(position: Int) {
                            // currentposition is the current song's index. Moving from 3 to 4
                            // calls next(), and 4 to 3 calls previous(). In random mode every
                            // swipe calls next().
                            currentposition=index
                            if(currentposition!=position){
                                when(playmode){
                                   PLAY_ALLREPEAT, PLAY_SINGLE->{
                                       if(currentposition<position){
                                           PlayerUtil.player?.next()
                                       }else if(currentposition>position) {
                                           PlayerUtil.player?.previous()
                                       }
                                   }
                                    PLAY_RANDOM->{
                                        PlayerUtil.player?.next()
                                    }
                                }
                                currentposition=position

                            }
                        }

                    }
                )
            )
            // We need to keep a reference to it for later
            this.snapHelper = snapHelper
            snapHelper.attachToRecyclerView(songdetaillist)
        }
        // Both click listeners are set again each time, because the adapter is recreated above.
        songPlayAdapter?.setImageClickListener(ImageClickListener(this))
        songPlayAdapter?.setParentClickListener(object:songPlayAdapter.onClickListener{
            override fun onclick(view: LrcView, parentview: View) {
                // Tapping a page shows the song details again and re-enables horizontal scrolling.
                // The cast holds because this method installs an endisableScrollLayoutManager.
                songdetail.visibility = View.VISIBLE
                islrcing = false
                val layoutManager = songdetaillist.layoutManager
                (layoutManager as endisableScrollLayoutManager).enablescroll()
            }

        });

    }


    /**
     * Makes songdata current, refreshes the buttons and database observers, and starts playback
     * only when the song is playable.
     */
    private fun setupSong(songdata: SongData) {
        scope?.cancel()
        this.song = songdata
        initcollectbtn(this.song)
        initbuttonofsong(this.song!!)
       initcollectwithviewmodel(this.song)
        collectionViewModel.checksongindb(this, songdata)
        // The right-hand text is shown only when a shared player exists.
        PlayerUtil.player?.let {
            righttext.apply {
                visibility = View.VISIBLE
                setOnClickListener(RightTextListener(it, this@PlayActivity, songdata))
            }
        }
        funarea.visibility = View.VISIBLE
            // Playable means canPlay is not 0 and payPlay is not "buy". A launch from the
            // notification skips initservice and only rebinds the player.
            if (song?.canPlay != 0 && song?.payPlay != "buy") {
                if(!intent.getBooleanExtra("isnotify",false)){
                    initservice()
                }
                initplayer(songdata)
            }else if(song?.canPlay==0){
                Toast.makeText(this,getString(R.string.canplaycausecopyright),Toast.LENGTH_LONG).show()
            }
            if(song?.payPlay=="buy"){
                Toast.makeText(this,getString(R.string.canplaycausebuying),Toast.LENGTH_LONG).show()
            }



    }

    /**
     * Binds the control view to the shared player and either starts or holds playback.
     */
    private fun initplayer(songdata: SongData) {
       musicplaycontrol.player = PlayerUtil.player
        setupPlaymode(MusicSharePreferences(this).getPlaymode())
            // The previous analytics listener is removed before a new one is added, so repeated
            // calls leave only one listener from this activity on the player.
            playanalyticslistener?.let { PlayerUtil.player?.removeAnalyticsListener(it) }
        playanalyticslistener = PlayAnalyticsListener(this)
        if(PlayerUtil.player!=null){
            PlayerUtil.player?.addAnalyticsListener(playanalyticslistener!!)
        }
        if(MusicSharePreferences(this).getthridpagejump()){
            val intent= android.content.Intent(this,CopyrightActivity::class.java)
            intent.putExtra("title",getString(R.string.copyrighttitle,songdata.siteName))
            intent.putExtra("url",songdata.link)
            startActivity(intent)
            musicplaycontrol.player?.playWhenReady = false
        }else{
            musicplaycontrol.player?.playWhenReady = true
        }


        // Recording the id lets initSong skip set-up for the same song.
        currentid = this.song?.id

    }

    private fun initservice() {

        // The service intent in PlayerUtil is created once, and later calls only post the event.
        // On API level O and above the service is started as a foreground service.
        if (PlayerUtil.playerserviceintent == null) {
            PlayerUtil.playerserviceintent = Intent(this, PlayerService::class.java)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startForegroundService(PlayerUtil.playerserviceintent)
            } else {
                startService(PlayerUtil.playerserviceintent!!)
            }
            // Both branches post the same sticky PlayServiceEvent with the current song and list,
            // so a subscriber that registers after the post still receives it.
            EventBus.getDefault().postSticky(PlayServiceEvent(0,song, songlist,1))

        }else{
            EventBus.getDefault().postSticky(PlayServiceEvent(0,song, songlist,1))
        }

    }


    /**
     * Switches to the song at index in songlist. Playback is paused first, and an index at or
     * beyond the list size gets only that pause.
     */
    fun changesong(index: Int) {

        musicplaycontrol.player?.playWhenReady=false
        if(index<songlist!!.size){
            songdetail.visibility=View.VISIBLE;
            musicplaycontrol.player?.playWhenReady=false
            songnametext.setText(songlist?.get(index)?.songName)
            songsinger.setText(songlist?.get(index)?.singerName)
            songdetaillist.scrollToPosition(index)
            song=songlist!!.get(index)
            setupSong(songlist!!.get(index))
        }
    }


    override fun onStart() {
        super.onStart()
        // The guard avoids double registration, since onStart runs each time the activity returns
        // to the foreground. Unregistering happens only in onDestroy, so events still arrive while
        // the activity is stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        // The receiver, the analytics listener on the shared player and the EventBus registration
        // are all released here, so none of them call into a destroyed activity.
        broadcastReceiver?.apply {
            unregisterReceiver(this)
        }
        playanalyticslistener?.let {
            PlayerUtil.player?.removeAnalyticsListener(it)
        }


        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        super.onDestroy()
    }








    @Deprecated("Replace with service countdowntimer")
    private fun inittimersetting() {
        // observeForever ties these observers to no lifecycle, so they stay attached until they
        // are removed explicitly.
        miscViewModel.countimerSec.observeForever(TimerObserver)
        miscViewModel.countimerdone.observeForever{
            Toast.makeText(this,getString(R.string.timerdonecontent), Toast.LENGTH_LONG).show()
            musicplaycontrol.player?.playWhenReady=false
        }
    }

}
