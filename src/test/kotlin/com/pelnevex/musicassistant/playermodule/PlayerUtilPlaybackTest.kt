/*
 * Drives ExoPlayer through PlayerUtil's static fields the way the app's screens and service do,
 * with songs streamed from a local MusicApiServer. setUp sets the base URL, a bare
 * AppCompatActivity, the player, a playViewModel, and an error listener that records codes. play
 * builds the queue, seeks to the start, posts the notification and starts playback; waitFor then
 * advances the main looper until a condition holds. tearDown stops and releases the player and
 * removes the notification manager, so each test starts from a new player.
 */
package com.pelnevex.musicassistant.playermodule

import android.app.Application
import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.networkmodule.BaseUtil
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.playermodule.Notification.MusicPlayerNotificationManager
import com.pelnevex.musicassistant.playermodule.Notification.MusicassMediaDescriptionAdapter
import com.pelnevex.musicassistant.viewmodelmodule.playViewModel
import musicapi.MusicApiServer
import org.junit.After
import org.junit.Assert.assertEquals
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
        /**
         * A single server for the whole class, started lazily on first use and shared by every
         * test; setUp copies its baseUrl into BaseUtil before each one.
         */
        val server by lazy { MusicApiServer().start() }
    }

    /**
     * Copy-on-write lists, so callbacks can add entries on a player thread while the test thread
     * reads them without a race.
     */
    private val errors = CopyOnWriteArrayList<Int>()
    private val notified = CopyOnWriteArrayList<String>()
    private lateinit var activity: AppCompatActivity

    @Before
    fun setUp() {
        BaseUtil.baseUrl = server.baseUrl
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // PlayerUtil's fields are static, so each setUp overwrites whatever the previous test
        // left. The steps follow the app's order: activity, then player, then view model and
        // listener.
        PlayerUtil.activity = activity                              // HostActivity
        PlayerUtil.initPlayer(activity)
        PlayerUtil.playviewmodel = playViewModel()                 // PlayActivity
        // Every reported error code is appended, and the tests compare the whole list, for example
        // [2] for a paid song.
        PlayerUtil.onsongErrorListener = object : PlayerUtil.onSongerrorListener {
            override fun onError(errorcode: Int) {
                errors.add(errorcode)
            }
        }
    }

    @After
    fun tearDown() {                                               // HostActivity.destoryPlayer
        // Stop comes before release. player is set to null afterwards, so the player getter fails
        // at once instead of reaching a released instance.
        PlayerUtil.player?.let { it.stop(); it.release() }
        PlayerUtil.player = null
        PlayerUtil.destoryPlayNotificationManager()
    }

    /**
     * Fetches the playlist synchronously through the app's Retrofit interface; !! fails the test
     * if the server returns no body.
     */
    private fun playlist(id: String): List<SongData> =
        MaNetworkManager.init().create(GetRequestInterface::class.java).getSongsFromPlData(id).execute().body()!!.content

    /** PlayerService's initdata and initnotify, then PlayActivity's initplayer. */
    private fun play(songs: List<SongData>, index: Int = 0) {
        // One ArrayList goes to both setupPlayer and initNotifyPlayer, so the queue and the
        // notification see the same songs.
        val list = ArrayList(songs)
        PlayerUtil.setupPlayer(activity, list)
        // seekTo picks the starting window before playback begins; index 2 starts at the third
        // song.
        player.seekTo(index, 0)
        PlayerUtil.initNotifyPlayer(activity, list[index], list, AppCompatActivity::class.java,
            object : MusicPlayerNotificationManager.NotificationListener {
                override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                    // Only the title is kept, so the tests can check which song each notification
                    // showed and in what order.
                    notified.add(notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
                }
            })
        // Playback starts only once playWhenReady is true, after the queue and the notification
        // are in place.
        player.playWhenReady = true
    }

    private val player get() = PlayerUtil.player!!

    /** The player runs on its own threads against Robolectric's clock: advance it until [done] holds. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // A 30 s wall-clock limit. Each round advances Robolectric's clock by 10 ms and sleeps 2
        // ms so the player's threads can post back to the main looper.
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    @Test
    fun freeQueuePlaysInOrderAndTheNotificationShowsTheSong() {
        // PlayerService rebuilds the notification when the resolver announces the song it streams
        activity.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // !! fails the test if the broadcast arrives without the songdata extra.
                val song = intent.getParcelableExtra<SongData>("songdata")!!
                // The notification is rebuilt for the song the broadcast names, using the current
                // playlist, as the service does.
                PlayerUtil.initNotifyPlayer(activity, song, PlayerUtil.currentplaylist!!, AppCompatActivity::class.java)
            }
        }, IntentFilter("com.pelnevex.musicassistant.updatenotify"), Context.RECEIVER_NOT_EXPORTED)
        // Keeps only free, playable songs. For p1 that is 1001 and 1003, asserted next so a change
        // in the server's data fails the test early.
        val free = playlist("p1").filter { it.payPlay == "free" && it.canPlay == 1 }
        assertEquals(listOf("1001", "1003"), free.map { it.songId })
        // Mode 0 lets the queue end after its last song instead of repeating, which the
        // STATE_ENDED wait below relies on.
        PlayerUtil.playmode = 0
        play(free)

        waitFor("ready") { player.playbackState == Player.STATE_READY }
        assertEquals("Love Me Slow", notified.first())
        // The duration may come out a little off 3000 ms after decoding, so a 50 ms tolerance is
        // allowed.
        assertEquals(3000.0, player.duration.toDouble(), 50.0)     // the stand-in's 3 s WAV
        waitFor("the position to advance") { player.currentPosition >= 1000 }
        assertEquals(0, player.currentWindowIndex)                  // the next song is loaded ahead, not shown
        assertEquals("1001", PlayerUtil.currentsongdetail!!.songId)
        assertEquals("Love Me Slow", notified.last())
        // STATE_ENDED is reached only after both songs have played, so the current window is then
        // the last one, index 1, and the notification shows its title.
        waitFor("the end of the queue") { player.playbackState == Player.STATE_ENDED }
        assertEquals(1, player.currentWindowIndex)
        assertEquals("1003", PlayerUtil.currentsongdetail!!.songId)
        assertEquals("Lovers Lane", notified.last())
        assertTrue(errors.isEmpty())
    }

    @Test
    fun paidAndUnplayableSongsAreRefusedWithTheirCodes() {
        val p1 = playlist("p1")
        play(p1.filter { it.songId == "1002" })                    // pay_play "buy"
        // The refusal appears as a player error, after which errors holds exactly one code: 2 for
        // the paid song.
        waitFor("the paid song's refusal") { player.playerError != null }
        assertEquals(listOf(2), errors)

        // a stale list entry that still shows 1005 as playable: the server's copy (can_play 0) refuses it
        val s = p1.single { it.songId == "1005" }
        errors.clear()
        // Every field but the first is copied from the fetched 1005; the refusal must still come
        // back with code 1.
        play(listOf(SongData(1, s.id, s.link, s.payPlay, s.picUrl, s.singerName, s.siteId, s.siteName,
            s.sitePicUrl, s.songId, s.songName, s.streamUrl, s.albumid, s.artistid)))
        // Both conditions are awaited because the error code and the player error are reported
        // separately.
        waitFor("the unplayable song's refusal") { errors.isNotEmpty() && player.playerError != null }
        assertEquals(listOf(1), errors)
        // After the refusal the player is back in STATE_IDLE instead of going on to play.
        assertEquals(Player.STATE_IDLE, player.playbackState)
    }

    @Test
    fun nextPreviousAndThePlayModesMoveThroughTheQueue() {
        val songs = playlist("p2")                                  // three free songs
        PlayerUtil.playmode = 1                                     // the list repeats
        play(songs, 2)
        // With the list repeating, next from the last of three songs wraps to window 0, and
        // previous from 0 wraps back to 2.
        player.next()
        assertEquals(0, player.currentWindowIndex)
        player.previous()
        assertEquals(2, player.currentWindowIndex)
        player.previous()
        assertEquals(1, player.currentWindowIndex)

        PlayerUtil.playmode = 3                                     // shuffled, the list repeats
        // Three nexts starting from window 1 with shuffle on and the list repeating: all three
        // windows must be visited, and a full cycle ends back at 1.
        val visited = (1..3).map { player.next(); player.currentWindowIndex }
        assertEquals(setOf(0, 1, 2), visited.toSet())
        assertEquals(1, visited.last())

        PlayerUtil.playmode = 2                                     // one song repeats
        var repeated = false
        // The flag stays true once any transition has been a repeat, so the wait below cannot miss
        // a brief one.
        player.addListener(object : Player.EventListener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                repeated = repeated || reason == Player.MEDIA_ITEM_TRANSITION_REASON_REPEAT
            }
        })
        waitFor("the song to start again") { repeated }
        // Repeating one song keeps the window at 1.
        assertEquals(1, player.currentWindowIndex)
        assertTrue(errors.isEmpty())
    }

    @Test
    fun aSongWithoutACoverShowsTheDefaultImageNotThePreviousCover() {
        val adapter = MusicassMediaDescriptionAdapter(activity)
        // The icon is polled because covers load asynchronously, and its width shows which image
        // is current.
        fun iconWidth() = adapter.getCurrentLargeIcon(player, null)!!.width
        adapter.setBitmapUrl(server.baseUrl + "img/a1.png")            // the stand-in's 32 px cover
        waitFor("the cover") { iconWidth() == 32 }
        adapter.setBitmapUrl("")                                         // no cover: the app's 48 px logo
        // Reaching 48 shows that the empty URL replaced the earlier 32 px cover instead of leaving
        // it in place.
        waitFor("the default image") { iconWidth() == 48 }
    }
}
