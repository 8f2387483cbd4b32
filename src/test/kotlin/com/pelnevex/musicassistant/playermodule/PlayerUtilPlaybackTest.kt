package com.pelnevex.musicassistant.playermodule

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.Player
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.networkmodule.BaseUtil
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.viewmodelmodule.playViewModel
import musicapi.MusicApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Playback through PlayerUtil as the app drives it (HostActivity, PlayActivity, PlayerService), streaming the
 * music API stand-in's songs from a loopback port.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerUtilPlaybackTest {
    companion object {
        val server by lazy { MusicApiServer().start() }
    }

    private val errors = CopyOnWriteArrayList<Int>()
    private lateinit var activity: AppCompatActivity
    private lateinit var p1: List<SongData>   // 1001 free, 1002 paid, 1003 free, 1005 unplayable

    @Before
    fun setUp() {
        BaseUtil.baseUrl = server.baseUrl
        p1 = MaNetworkManager.init().create(GetRequestInterface::class.java).getSongsFromPlData("p1")
            .execute().body()!!.content
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        PlayerUtil.activity = activity                              // HostActivity
        PlayerUtil.initPlayer(activity)
        PlayerUtil.playviewmodel = playViewModel()                 // PlayActivity
        PlayerUtil.onsongErrorListener = object : PlayerUtil.onSongerrorListener {
            override fun onError(errorcode: Int) {
                errors.add(errorcode)
            }
        }
    }

    @After
    fun tearDown() {                                               // HostActivity.destoryPlayer
        PlayerUtil.player?.let { it.stop(); it.release() }
        PlayerUtil.player = null
        PlayerUtil.destoryPlayNotificationManager()
    }

    /** PlayerService's initdata, then PlayActivity's initplayer. */
    private fun play(songs: List<SongData>, index: Int = 0) {
        val list = ArrayList(songs)
        PlayerUtil.setupPlayer(activity, list)
        PlayerUtil.player!!.seekTo(index, 0)
        PlayerUtil.initNotifyPlayer(activity, list[index], list, AppCompatActivity::class.java)
        PlayerUtil.player!!.playWhenReady = true
    }

    private val player get() = PlayerUtil.player!!

    /** The player runs on its own thread against Robolectric's clock: advance it until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    private fun notificationTitle(): String? {
        val manager = activity.getSystemService(NotificationManager::class.java)
        return shadowOf(manager).getNotification(112)?.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()
    }

    @Test
    fun freeQueuePlaysThroughAndTheNotificationFollowsTheSong() {
        // PlayerService rebuilds the notification when the resolver announces the song it streams
        activity.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val song = intent.getParcelableExtra<SongData>("songdata")!!
                PlayerUtil.initNotifyPlayer(activity, song, PlayerUtil.currentplaylist!!, AppCompatActivity::class.java)
            }
        }, IntentFilter("com.pelnevex.musicassistant.updatenotify"), Context.RECEIVER_NOT_EXPORTED)
        val free = p1.filter { it.payPlay == "free" && it.canPlay == 1 }
        PlayerUtil.playmode = 1
        play(free)

        waitFor("ready") { player.playbackState == Player.STATE_READY }
        assertEquals("1001", PlayerUtil.currentsongdetail!!.songId)
        assertTrue(PlayerUtil.currentsongdetail!!.streamUrl.endsWith("/media/1001.wav"))
        assertEquals("Love Me Slow", notificationTitle())
        waitFor("position to advance") { player.currentPosition >= 1000 }
        assertEquals(3000.0, player.duration.toDouble(), 50.0)

        waitFor("the second song") { player.currentWindowIndex == 1 && player.playbackState == Player.STATE_READY }
        waitFor("the notification to follow") { notificationTitle() == "Lovers Lane" }
        assertEquals("1003", PlayerUtil.currentsongdetail!!.songId)
        assertTrue(errors.isEmpty())
    }
}
