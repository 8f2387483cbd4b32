/*
 * Hosts the main screen: a four-page ViewPager2 that only the bottom navigation switches, plus a
 * mini player bar bound to the shared player held in PlayerUtil. onCreate checks for an immediate
 * in-app update, injects view models, gives PlayerUtil this activity and initialises the player,
 * and only then builds the pages. Each onResume refreshes the bar from PlayerUtil's current song
 * and replaces the one timeline listener, so the title follows track changes. onDestroy removes
 * that listener. A second back press within 1500 ms stops and releases the player, removes its
 * notification, broadcasts a destroy request when a service intent is set, and finishes.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.tasks.OnSuccessListener
import com.marquee.dingrui.marqueeviewlib.MarqueeView
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.fragments.collections.CollectionFragment
import com.pelnevex.musicassistant.uimodule.fragments.mine.MineFragment
import com.pelnevex.musicassistant.uimodule.fragments.recommend.RecommendlistFragment
import com.pelnevex.musicassistant.uimodule.fragments.searchs.SearchFragment
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.VMScope
import com.pelnevex.musicassistant.viewmodelmodule.custom.injectViewModel
import com.pelnevex.musicassistant.viewmodelmodule.playViewModel

class HostActivity:AppCompatActivity() {

    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 means
     * the first press is always more than 1500 ms after it, so the first press only shows the
     * toast.
     */
    private var firstclick:Long=0

    /**
     * This class never assigns either view model. As lateinit fields, reading one before something
     * sets it throws; injectViewModel(this) runs in onCreate before any other code here.
     */
    @VMScope(scopeName="collection")
    lateinit var collectionViewModel:CollectionViewModel

    @VMScope(scopeName = "play")
    lateinit var playviewmodel:playViewModel

    // The bar's listener on the shared player, removed before the next one is added and at destroy.
    private var playerlistener:Player.EventListener?=null

    /**
     * The order matters: PlayerUtil gets the activity before initPlayer runs, and both steps come
     * before initviews creates the fragments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_host)

        // The check is asynchronous; its result arrives later through the listener, after the rest
        // of onCreate has run.
        checkupdate()

        //注入ViemModel
        injectViewModel(this)
        //初始化播放器
        PlayerUtil.activity=this
        PlayerUtil.initPlayer(this)

        initviews()
    }

    private fun initviews() {
        // Each fragment is created once and kept in this list, and createFragment returns the same
        // instance for its position. The list order must match the indexes used by the navigation
        // handler below.
        val fragments= mutableListOf<Fragment>(
                SearchFragment.newInstance(), RecommendlistFragment.newInstance(),
                CollectionFragment.newInstance(), MineFragment.newInstance())


        val adapter = object : FragmentStateAdapter(this) {

            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position];
            }
        }
        findViewById<ViewPager2>(R.id.viewpager).adapter=adapter
        // Swiping is turned off, so pages change only through the bottom navigation.
        findViewById<ViewPager2>(R.id.viewpager).isUserInputEnabled=false
        // With four pages, a limit of 4 keeps every other page loaded, so switching tabs does not
        // rebuild them.
        findViewById<ViewPager2>(R.id.viewpager).offscreenPageLimit=4
        findViewById<BottomNavigationView>(R.id.bottomnav).setOnNavigationItemSelectedListener(object :BottomNavigationView.OnNavigationItemSelectedListener{
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // Maps each menu id to a page index; for example, collectionnav selects index 2,
                // which is CollectionFragment. Any other id changes nothing, but returning true
                // still marks the item as selected.
                when(item.itemId){
                    R.id.homenav->{
                        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(0,true)
                    }
                    R.id.playlistnav->{
                        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(1,true)
                    }
                    R.id.collectionnav->{
                        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(2,true)

                    }
                    R.id.accountnav->{
                        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(3,true)
                    }
                }
                return true
            }
        })
    }

    private fun checkupdate() {
        val appupdatemanager = AppUpdateManagerFactory.create(this)
        // Only a successful lookup is handled; if the task fails, nothing happens.
        val appupdateinfo = appupdatemanager.getAppUpdateInfo()
        appupdateinfo.addOnSuccessListener(object :OnSuccessListener<AppUpdateInfo>{
            override fun onSuccess(info: AppUpdateInfo) {
                var infoType = info.updateAvailability()
                // An update is started only when one is available and the immediate type is
                // allowed; otherwise the app runs as it is.
                if(infoType == UpdateAvailability.UPDATE_AVAILABLE &&
                        info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                    appupdatemanager.startUpdateFlowForResult(
                            info,
                            AppUpdateType.IMMEDIATE,
                            this@HostActivity,
                        132)
                }
            }

        })
    }

    /**
     * The bar is filled only when the player exists, is playing, and has a current song detail.
     * Otherwise the views keep their previous state. Any exception is caught and dropped, which
     * can leave the bar partly updated.
     */
    private fun UpdatePlayerbar() {
        try {
            if(PlayerUtil.player!=null&&PlayerUtil.player!!.isPlaying){
                if(PlayerUtil.currentsongdetail!=null){
                    findViewById<PlayerControlView>(R.id.musicplaycontrol).visibility=View.VISIBLE
                    findViewById<ImageView>(R.id.songcover).visibility=View.VISIBLE
                    // The title reads "songName-singerName", for example "Song-Singer".
                    findViewById<MarqueeView>(R.id.songname).setContent(PlayerUtil.currentsongdetail!!.songName+"-"+
                            PlayerUtil.currentsongdetail!!.singerName)
                    GlideApp.with(this)
                            .load(PlayerUtil.currentsongdetail!!.picUrl)
                            .placeholder(R.mipmap.ic_launcher_logo)
                            .apply(RequestOptions.circleCropTransform())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(findViewById<ImageView>(R.id.songcover))
                    // Attaching the shared player lets the control view's buttons act on it.
                    findViewById<PlayerControlView>(R.id.musicplaycontrol).player=PlayerUtil.player
                    // Tapping the cover or the title opens PlayActivity with isnotify set to true.
                    findViewById<ImageView>(R.id.songcover).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            startActivity(Intent(this@HostActivity,PlayActivity::class.java).apply {
                                putExtra("isnotify",true)
                            })
                        }
                    })
                    findViewById<MarqueeView>(R.id.songname).setOnClickListener(object :View.OnClickListener{
                        override fun onClick(v: View?) {
                            startActivity(Intent(this@HostActivity,PlayActivity::class.java).apply {
                                putExtra("isnotify",true)
                            })
                        }
                    })
                    // A new listener is built on every resume. The previous one is removed first,
                    // so exactly one stays attached instead of one more piling up on each resume.
                    playerlistener?.let { PlayerUtil.player?.removeListener(it) }
                    playerlistener=object : Player.EventListener {
                        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                            super.onTimelineChanged(timeline, reason)
                            // On each timeline change, the title is rebuilt from
                            // PlayerUtil.getSongDetail on the current player, again as
                            // "songName-singerName".
                            findViewById<MarqueeView>(R.id.songname).setContent(""+PlayerUtil.player?.let {
                                PlayerUtil.getSongDetail(
                                        it
                                )?.songName
                            }+"-"+PlayerUtil.player?.let {
                                PlayerUtil.getSongDetail(
                                        it
                                )
                            }?.singerName+"")
                        }
                    }
                    // Not null here, because it was assigned on the line above.
                    PlayerUtil.player?.addListener(playerlistener!!)
                }
            }
        }catch (e:Exception){

        }


    }

    override fun onResume() {
        super.onResume()
        UpdatePlayerbar()
    }

    /**
     * For example, presses at 10000 and 11200 ms are 1200 apart, which is not over 1500, so the
     * app exits. Presses at 10000 and 12000 are 2000 apart, so the toast shows again and 12000
     * becomes the new first press.
     */
    override fun onBackPressed() {
        val secondclick=System.currentTimeMillis()
        if(secondclick-firstclick>1500){
            firstclick=secondclick
            Toast.makeText(this@HostActivity,getString(R.string.clicktoexitapp),Toast.LENGTH_LONG).show()
        }else{
            // The player is released before the broadcast. The broadcast goes out only while a
            // service intent is recorded, and the intent is then cleared so the broadcast is not
            // sent twice.
            destoryPlayer(this@HostActivity)
            if(com.pelnevex.musicassistant.playermodule.PlayerUtil.playerserviceintent!=null){
                sendBroadcast(Intent("com.pelnevex.musicassistant.destoryplayer"))
                com.pelnevex.musicassistant.playermodule.PlayerUtil.playerserviceintent=null
            }
            finish()
        }

    }



    override fun onDestroy() {
        // The listener is removed before super runs. If destoryPlayer has already set the player
        // to null, there is nothing to remove.
        playerlistener?.let { PlayerUtil.player?.removeListener(it) }
        super.onDestroy()
    }
    /**
     * Stops and releases the player, then sets the shared reference to null, so later checks such
     * as UpdatePlayerbar treat it as gone.
     */
    fun destoryPlayer(context: Context) {
        com.pelnevex.musicassistant.playermodule.PlayerUtil.player?.let {
            it.stop()
            it.release()
        }
        com.pelnevex.musicassistant.playermodule.PlayerUtil.player=null
        com.pelnevex.musicassistant.playermodule.PlayerUtil.destoryPlayNotificationManager()

    }
    /**
     * Sends a broadcast whose action is the musicaction string, with the command name in the
     * "action" extra; any receiver registered for that action handles it.
     */
    private fun musicAction(action:String){
        var intent = Intent().apply {
            putExtra("action",action)
            setAction("com.pelnevex.musicassistant.musicaction")
        }
        sendBroadcast(intent)
    }
    /**
     * The player argument is not read; previous, next and collect each only send their command
     * name.
     */
    private fun previous(player: Player) {
        musicAction("previous")
    }
    private fun next(player: Player) {
        musicAction("next")
    }
    private fun collect(player: Player) {
        musicAction("collect")
    }


}
