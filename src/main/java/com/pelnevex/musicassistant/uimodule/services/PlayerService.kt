/*
 * Runs music playback as a foreground service that first posts an initial notification, then waits
 * for sticky EventBus events carrying the current song and playlist. A PlayServiceEvent copies
 * them into fields and into PlayerUtil, builds the player, seeks to the song, rebuilds the
 * notification and registers two broadcast receivers on the first call. A NotifyEvent pushes new
 * song data into the player and rebuilds the notification. One receiver adds or removes the song
 * in the favourites tables. The other refreshes the notification, runs a countdown timer or stops
 * the service. onDestroy undoes the receiver, scope and EventBus registrations.
 */
package com.pelnevex.musicassistant.uimodule.services

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.IBinder
import android.util.Log

import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.google.android.exoplayer2.Player
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.NotifyEvent
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayServiceEvent
import com.pelnevex.musicassistant.baseumodule.utils.Baseutil.Companion.context
import com.pelnevex.musicassistant.playermodule.Notification.MusicPlayerNotificationManager
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity

import io.karn.notify.Notify

import java.util.ArrayList
import java.util.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Keeps the current song and playlist in public fields that event handlers and receivers
 * overwrite, while PlayerUtil holds the shared player and its own copies of the same data.
 */
class PlayerService : Service() {

    private val playbinder = MusicBinder()
    /**
     * Both receivers stay null until initdata first runs, and its null checks use that to register
     * each receiver only once, however many PlayServiceEvents arrive.
     */
    private var musicControlBroadcastReceiver: BroadcastReceiver? = null
    private var notificationBroadcastReceiver: BroadcastReceiver? = null
    var songlist: ArrayList<SongData>? = null
    private var coroutineScope: CoroutineScope?=null
    var songdata: SongData? = null
    /**
     * Countdown timer started from the songtimer broadcast; any earlier one is cancelled before a
     * new one is made, so at most one is running.
     */
    var songtimer: CountDownTimer? = null

    /**
     * Action strings that the notification receiver in initdata compares against, and that its
     * IntentFilter subscribes to.
     */
    val ACTION_PLAY = "com.google.android.exoplayer.play"
    val ACTION_PAUSE = "com.google.android.exoplayer.pause"
    val ACTION_PREVIOUS = "com.google.android.exoplayer.prev"
    val ACTION_NEXT = "com.google.android.exoplayer.next"
    val ACTION_FAST_FORWARD = "com.google.android.exoplayer.ffwd"
    val ACTION_REWIND = "com.google.android.exoplayer.rewind"
    val ACTION_STOP = "com.google.android.exoplayer.stop"
    val ACTION_COLLECTION = "com.pelnevex.musicassistant.collect"
    val ACTION_COLLECTED = "com.pelnevex.musicassistant.collected"

    /**
     * startForeground is called at once with id 112, so the service runs in the foreground before
     * any song data has arrived.
     */
    override fun onCreate() {
        super.onCreate()
        startForeground(112, Notify.with(this.context)
                .meta {
                    // The request code comes from Random, so each build yields its own
                    // PendingIntent instead of matching an earlier one; it opens PlayActivity with
                    // isnotify set to true.
                    clickIntent = PendingIntent.getActivity(this@PlayerService.context,  Random().nextInt() + 1,
                            Intent(this@PlayerService.context, PlayActivity::class.java).apply {
                                putExtra("isnotify", true)
                            }, PendingIntent.FLAG_IMMUTABLE)
                }
                .content {
                    title="读取歌曲中"
                    text = "正在读取歌曲,请稍后......"
                }
                .asBuilder()
                .build())

        // EventBus throws when the same subscriber registers twice, hence the check; because both
        // subscriptions are sticky, registering here delivers the last posted PlayServiceEvent and
        // NotifyEvent straight away.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Binder whose service property returns this PlayerService instance.
     */
    inner class MusicBinder : Binder() {
        val service: PlayerService
            get() = this@PlayerService
    }

    /**
     * Position in songlist of the first entry whose songId equals songdata's, set by initdata.
     */
    var index:Int?=null
    /**
     * Every PlayServiceEvent, including a sticky one posted before the service existed, replaces
     * the song and playlist here and in PlayerUtil and then rebuilds everything through initdata
     * on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun event(message: PlayServiceEvent) {
        songdata = message.songData
        songlist = message.songlist
        PlayerUtil.currentsongdetail=songdata
        PlayerUtil.currentplaylist=songlist
        Log.d("theplayservice:::", "${songdata?.songName} ${songdata?.singerName}")
        initdata()
    }

    /**
     * songData and songlist are force-unwrapped, so the event must carry both; when
     * PlayerUtil.player is null the player updates are skipped but the notification is still
     * rebuilt.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun notifyevent(message: NotifyEvent) {
        PlayerUtil.player?.let { PlayerUtil.setSongDetail(it, message.songData!!) }
        PlayerUtil.player?.let { PlayerUtil.setSonglist(it, message.songlist!!) }
        initnotify(message.songData, message.songlist)
    }

    /**
     * Requires songlist and songdata to be non-null and the song's id to occur in the list, since
     * matchedsongs[0] throws on an empty match. Example: ids a, b, c with songdata id b gives
     * index 1.
     */
    private fun initdata() {
        PlayerUtil.setupPlayer(this, songlist!!)
        val matchedsongs = songlist!!.filter { it.songId == songdata!!.songId }
        index = songlist!!.indexOf(matchedsongs[0])
        // This seek finds the song with indexOf, which uses SongData equality rather than the
        // songId match used for index, and starts at 0 ms.
        songlist?.indexOf(songdata)?.let { PlayerUtil.player?.seekTo(it, 0) }
        initnotify(songdata, songlist)

        if (notificationBroadcastReceiver == null) {
            notificationBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent?.action?.let {
                        when (intent.action) {
                            ACTION_PLAY -> {
                            }
                            ACTION_PAUSE -> {
                            }
                            ACTION_PREVIOUS -> {
                                Log.d("theplayservice::", "current songdetail::${songdata?.songName}")
                                Log.d("theplayservice::", "global songdetail::${PlayerUtil.player?.let { PlayerUtil.getSongDetail(it) }?.songName}")
                            }
                            ACTION_NEXT -> {
                                Log.d("theplayservice::", "current songdetail::${songdata?.songName}")
                                Log.d("theplayservice::", "global songdetail::${PlayerUtil.player?.let { PlayerUtil.getSongDetail(it) }?.songName}")
                            }
                            ACTION_COLLECTION -> {
                                // The database is changed first so that initnotify, which reads
                                // the favourite state from SongUtil, shows the new state.
                                savesongtofav(); initnotify(songdata, songlist)
                            }
                            ACTION_COLLECTED -> {
                                deletefromfav(); initnotify(songdata, songlist)
                            }
                            else -> {}
                        }
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction(ACTION_PLAY)
            filter.addAction(ACTION_PAUSE)
            filter.addAction(ACTION_PREVIOUS)
            filter.addAction(ACTION_FAST_FORWARD)
            filter.addAction(ACTION_REWIND)
            filter.addAction(ACTION_NEXT)
            filter.addAction(ACTION_STOP)
            filter.addAction(ACTION_COLLECTION)
            filter.addAction(ACTION_COLLECTED)
            registerAppReceiver(notificationBroadcastReceiver, filter)
        }

        if (musicControlBroadcastReceiver == null) {
            musicControlBroadcastReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    intent?.action?.let {
                        when (it) {
                            "com.pelnevex.musicassistant.updatesong" -> {
                            }
                            "com.pelnevex.musicassistant.updatenotify" -> {
                                try {
                                    // songdata is replaced before the rebuild; any exception from
                                    // reading the extra or rebuilding the notification is
                                    // swallowed and the old notification stays.
                                    songdata = intent.getParcelableExtra("songdata")
                                    initnotify(songdata,songlist)
                                }catch (ex:Exception){}

                            }
                            "com.pelnevex.musicassistant.songtimer" -> {
                                songtimer?.cancel()
                                // The timer extra is in milliseconds, and a missing extra reads as
                                // -1, which only cancels. Example: 600000 ticks once a second for
                                // ten minutes, broadcasting the remaining milliseconds, then
                                // pauses the player and broadcasts 0.
                                intent.getIntExtra("timer", -1).let {
                                    if (it != -1) {
                                        // counts down the sleep timer and pauses playback when it runs out
                                        songtimer = object : CountDownTimer(it.toLong(), 1000) {
                                            override fun onTick(millisUntilFinished: Long) {
                                                sendBroadcast(Intent("com.pelnevex.musicassistant.updatetimer").apply {
                                                    putExtra("time", millisUntilFinished)
                                                })
                                            }

                                            override fun onFinish() {
                                                PlayerUtil.player?.setPlayWhenReady(false)
                                                sendBroadcast(Intent("com.pelnevex.musicassistant.updatetimer").apply {
                                                    putExtra("time", 0L)
                                                })
                                            }
                                        }.apply {
                                            start()
                                        }
                                    } else {
                                        songtimer?.cancel()
                                    }
                                }

                            }
                            "com.pelnevex.musicassistant.destoryplayer" -> {
                                // stopSelf leads to onDestroy, which releases the receivers and
                                // the EventBus subscription.
                                stopSelf()
                            }
                            else -> {}
                        }
                    }
                }
            }
            val filter = IntentFilter()
            filter.addAction("com.pelnevex.musicassistant.updatesong")
            filter.addAction("com.pelnevex.musicassistant.destoryplayer")
            filter.addAction("com.pelnevex.musicassistant.updatenotify")
            filter.addAction("com.pelnevex.musicassistant.songtimer")
            registerAppReceiver(musicControlBroadcastReceiver, filter)
        }
    }

    private fun registerAppReceiver(receiver: BroadcastReceiver?, filter: IntentFilter) {
        val context = this.context
        // On API 33 and above the flag is passed so these receivers only get broadcasts from this
        // app. The receivers are registered on this.context, and onDestroy
        // unregisters them on that same context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }

    /**
     * Attaches a Player.EventListener that overrides nothing, so it reacts to no player event.
     */
    private fun initplayerlistener() {
        PlayerUtil.player?.addListener(object : Player.EventListener {

        })
    }

    override fun onStartCommand(
            intent: Intent?,
            flags: Int,
            startId: Int
    ): Int {
        // Keeps Service's default restart mode; the intent itself is ignored because song data
        // comes through EventBus.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Each receiver is unregistered only if it was created, because unregistering a receiver that
     * was never registered throws IllegalArgumentException.
     */
    override fun onDestroy() {
        if (musicControlBroadcastReceiver != null) {
            this.context.unregisterReceiver(musicControlBroadcastReceiver)
        }
        if (notificationBroadcastReceiver != null) {
            this.context.unregisterReceiver(notificationBroadcastReceiver)
        }
        if (coroutineScope != null) {
            // The scope is cancelled only if one was set, with a message naming the reason.
            coroutineScope!!.cancel( "PlayService destory")
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * Both arguments are force-unwrapped and must be non-null. The song counts as a favourite when
     * SongUtil holds any row with its id, and that flag is stored on the player before the
     * notification is built.
     */
    fun initnotify(songdetail: SongData?, songlist: ArrayList<SongData>?) {
        val songdb = SongUtil.queryOne(this, songdetail!!.songId)
        if (songdb == null || songdb.isEmpty()) {
            PlayerUtil.player?.let { PlayerUtil.setFav(it, false) }
        } else {
            PlayerUtil.player?.let { PlayerUtil.setFav(it, true) }
        }
        PlayerUtil.initNotifyPlayer(this.context, songdetail,
                songlist!!,
                PlayActivity::class.java,
                object : MusicPlayerNotificationManager.NotificationListener {
                    override fun onNotificationPosted(
                            notificationId: Int,
                            notification: Notification,
                            ongoing: Boolean
                    ) {
                        // A notification that is no longer ongoing drops foreground state while
                        // keeping the notification shown; an ongoing one puts the service back in
                        // the foreground under the id from the notification manager.
                        if (!ongoing) {
                            stopForeground(false)
                        } else {
                            startForeground(notificationId, notification)
                        }
                    }
                })
    }

    /**
     * Removes only the row for this song in list "0" and decrements that collection's count, never
     * below zero, e.g. 1 becomes 0 and 0 stays 0. Any failure, such as a null songdata or no
     * collection row, is silently ignored.
     */
    private fun deletefromfav() {
        try {
            val songsdb = SongUtil.queryOne(this, songdata!!.songId, "0")
            if (songsdb.size > 0) {
                SongUtil.delete(this, songsdb[0])
                val collectl = CollectUtil.queryOne(this, "0")
                val collect = collectl[0]
                if (collect.num > 0) {
                    collect.num -= 1
                }
                CollectUtil.update(
                        this,
                        collect
                )
            }
        } catch (ex: Exception) {
        }
    }

    private fun savesongtofav() {
        // Collection "0" is created with a count of 0 on first use, so a later save or delete
        // always finds a row.
        val collectl = CollectUtil.queryOne(this, "0")
        var collect: CollectBean
        if (collectl.size == 0) {
            collect = CollectBean()
            collect.playlist_id = "0"
            collect.mine_id = 0
            collect.sitetype_id = "mine"
            collect.name = getString(R.string.myfavsongtext)
            collect.content = ""
            collect.pic = ""
            collect.num = 0
            collect.type = 0
            CollectUtil.insert(this, collect)
        } else {
            collect = collectl[0]
        }

        try {
            // The song saved is the one PlayerUtil reports for the player, not the songdata field;
            // a null player throws here and is only logged.
            savesongintoDb(collect, PlayerUtil.player?.let { PlayerUtil.getSongDetail(it) }!!)
        } catch (ex: Exception) {
            Log.d("thefaverror:", ex.toString())
        }
    }

    private fun savesongintoDb(collectBean: CollectBean, songData: SongData) {
        // Duplicates are skipped: a song already stored under this list id changes neither the
        // count nor the table. A collection created above has mine_id 0, which becomes "0".
        val sbean = SongUtil.queryOne(this, songData.songId, collectBean.mine_id.toString())
        if (sbean == null || sbean.size == 0) {
            val songBean = SongBean()
            songBean.songlist_id = collectBean.mine_id.toString()
            songBean.pic = songData.picUrl
            songBean.song = songData.songName
            songBean.sing = songData.singerName
            songBean.song_id = songData.songId
            songBean.site_id = songData.siteId
            songBean.time = System.currentTimeMillis().toString()
            songBean.can_play = songData.canPlay
            songBean.pay_play = songData.payPlay
            if (collectBean.num!=null) {
                // The first song saved into an empty collection sets its cover picture. Example:
                // num 0 sets pic to this song's picUrl, then num becomes 1.
                if (collectBean.num == 0L) {
                    collectBean.pic = songData.picUrl
                }
            }
            collectBean.num += 1
            // The collection row is updated before the song row is inserted.
            CollectUtil.update(this, collectBean)
            SongUtil.insert(this, songBean)
        }
    }

    /**
     * Returns null, so bindService receives no binder from this service.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
