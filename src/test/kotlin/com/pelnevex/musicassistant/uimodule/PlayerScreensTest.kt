package com.pelnevex.musicassistant.uimodule

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongUtil
import com.google.android.exoplayer2.Player
import com.pelnevex.musicassistant.TestApi
import com.pelnevex.musicassistant.baseumodule.MusicSharePreferences
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.activities.play.CopyrightActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayerTimerActivity
import com.pelnevex.musicassistant.uimodule.services.PlayerService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Jobs 8 to 10: the player screen, its service and the main screen's mini bar, against the music API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayerScreensTest {
    private val controllers = ArrayList<ActivityController<out Activity>>()
    private var service: ServiceController<PlayerService>? = null
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        TestApi.fresh()
    }

    @After
    fun stop() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        runCatching { service?.destroy() }
        PlayerUtil.player?.let { it.stop(); it.release() }
        PlayerUtil.player = null
        PlayerUtil.playerserviceintent = null
        PlayerUtil.destoryPlayNotificationManager()
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun <A : Activity> open(c: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(c, intent).also { controllers.add(it) }.setup().get()

    private fun songs(id: String): ArrayList<SongData> =
        ArrayList(MaNetworkManager.init().create(GetRequestInterface::class.java).getSongsFromPlData(id).execute().body()!!.content)

    /** The player runs on its own threads against Robolectric's clock: advance it until [done] holds (20 s cap). */
    private fun advance(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) {
                "not reached in time: state=${PlayerUtil.player?.playbackState} window=${PlayerUtil.player?.currentWindowIndex} " +
                    "items=${PlayerUtil.player?.mediaItemCount} service=${service != null}"
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    /** A list screen's tap: the main screen, a sticky PlayEvent, then PlayActivity; the system starts the service it asks for. */
    private fun play(song: SongData, list: ArrayList<SongData>, intent: Intent? = null): PlayActivity {
        open(HostActivity::class.java)
        EventBus.getDefault().postSticky(PlayEvent(0, song, list))
        val play = open(PlayActivity::class.java, intent)
        shadowOf(app).nextStartedService?.let { started ->
            service = Robolectric.buildService(PlayerService::class.java, started).create().startCommand(0, 1)
        }
        return play
    }

    private val player get() = PlayerUtil.player!!

    @Test
    fun aFreeSongPlaysFromTheStandInAndPaidOrUnplayableAreRefused() {
        val p1 = songs("p1")
        val p2 = songs("p2")
        play(p2[0], p2)
        advance { player.playbackState == Player.STATE_READY && player.currentPosition > 500 }
        assertTrue(player.playWhenReady)
        assertEquals(3000.0, player.duration.toDouble(), 50.0)

        ShadowToast.reset()
        EventBus.getDefault().postSticky(PlayEvent(0, p1.first { it.songId == "1002" }, p1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.canplaycausebuying), ShadowToast.getTextOfLatestToast())
        EventBus.getDefault().postSticky(PlayEvent(0, p1.first { it.songId == "1005" }, p1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.canplaycausecopyright), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thePlayModeButtonCyclesListSingleRandomAndIsKept() {
        MusicSharePreferences(app).setPlaymode(0)
        val p1 = songs("p1")
        val play = play(p1[0], p1)
        val sche = play.findViewById<ImageView>(R.id.sche)
        val seen = ArrayList<Int>()
        repeat(3) {
            sche.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            seen.add(MusicSharePreferences(app).getPlaymode())
            seen.add(PlayerUtil.playmode)
        }
        assertEquals(listOf(1, 2, 2, 3, 0, 1), seen)
        sche.performClick()
        controllers.forEach { it.pause().stop().destroy() }; controllers.clear()
        val again = play(p1[0], p1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, again.playmode)
        assertEquals(2, PlayerUtil.playmode)
    }


    @Test
    fun theSleepTimerStopsPlaybackWhenItRunsOut() {
        val p2 = songs("p2")
        play(p2[0], p2)
        advance { player.isPlaying }
        val timer = open(PlayerTimerActivity::class.java)
        timer.findViewById<View>(R.id.timer15).performClick()
        repeat(14) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)) }
        assertTrue(player.playWhenReady)
        repeat(2) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)) }
        assertFalse(player.playWhenReady)
        assertEquals(app.getString(R.string.timetiptext), timer.findViewById<android.widget.TextView>(R.id.timertip).text.toString())
    }

    @Test
    fun theSourcePageOpensOnATapAndByItselfWithTheThirdPageSetting() {
        val p2 = songs("p2")
        val play = play(p2[0], p2)
        advance { player.isPlaying && PlayerUtil.getSongDetail(player)?.songId == "1007" }
        play.findViewById<View>(R.id.righttext).performClick()
        var page = shadowOf(play).nextStartedActivity
        assertEquals(CopyrightActivity::class.java.name, page.component!!.className)
        assertEquals(p2[0].link, page.getStringExtra("url"))

        MusicSharePreferences(app).setthridpagejump(true)
        try {
            EventBus.getDefault().postSticky(PlayEvent(0, p2[2], p2))
            shadowOf(Looper.getMainLooper()).idle()
            page = shadowOf(play).nextStartedActivity
            assertEquals(CopyrightActivity::class.java.name, page.component!!.className)
            assertEquals(p2[2].link, page.getStringExtra("url"))
            assertFalse(player.playWhenReady)
        } finally {
            MusicSharePreferences(app).setthridpagejump(false)
        }
    }

    @Test
    fun theCollectButtonSavesTheSongIntoANewOwnList() {
        val p2 = songs("p2")
        val play = play(p2[0], p2)
        shadowOf(Looper.getMainLooper()).idle()
        val collect = play.findViewById<ImageView>(R.id.collectbtn)
        collect.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.colltext).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.playlistname).setText("Road")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.newplaylistconfirm).performClick()
        TestApi.settle(200)
        val made = CollectUtil.query(app, 0).single { it.name == "Road" }
        assertEquals(listOf("1007"), SongUtil.query(app, made.mine_id.toString()).map { it.song_id })
        assertEquals(1L, CollectUtil.queryTwo(app, made.mine_id.toString())[0].num)
    }
}
