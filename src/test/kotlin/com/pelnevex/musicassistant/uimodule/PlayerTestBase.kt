package com.pelnevex.musicassistant.uimodule

import android.content.Intent
import android.os.Looper
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.services.PlayerService
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

/** What the player tests share: a song opened as a list screen does, the service it starts, and the player's clock. */
abstract class PlayerTestBase : ScreenTestBase() {
    protected var service: ServiceController<PlayerService>? = null
    protected val player get() = PlayerUtil.player!!

    @After
    override fun stop() {
        super.stop()
        runCatching { service?.destroy() }
        PlayerUtil.player?.let { it.stop(); it.release() }
        PlayerUtil.player = null
        PlayerUtil.playerserviceintent = null
        PlayerUtil.destoryPlayNotificationManager()
    }

    protected fun songs(id: String): ArrayList<SongData> =
        ArrayList(MaNetworkManager.init().create(GetRequestInterface::class.java).getSongsFromPlData(id).execute().body()!!.content)

    /** The player runs on its own threads against Robolectric's clock: advance it until [done] holds (20 s cap). */
    protected fun advance(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) {
                "not reached in time: state=${PlayerUtil.player?.playbackState} window=${PlayerUtil.player?.currentWindowIndex} " +
                    "items=${PlayerUtil.player?.mediaItemCount} current=${PlayerUtil.currentsongdetail?.songId}"
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    /** A list screen's tap: the main screen, a sticky PlayEvent, then PlayActivity; the system starts the service it asks for. */
    protected fun play(song: SongData, list: ArrayList<SongData>, intent: Intent? = null): PlayActivity {
        open(HostActivity::class.java)
        EventBus.getDefault().postSticky(PlayEvent(0, song, list))
        val play = open(PlayActivity::class.java, intent)
        shadowOf(app).nextStartedService?.let { started ->
            service = Robolectric.buildService(PlayerService::class.java, started).create().startCommand(0, 1)
        }
        return play
    }
}
