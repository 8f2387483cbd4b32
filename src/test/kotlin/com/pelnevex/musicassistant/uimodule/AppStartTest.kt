/*
 * Starts the app the way a user would: the splash's timer, HostActivity's pager driven by the
 * bottom navigation, and a two-press back to exit, which also releases PlayerUtil.player. A second
 * test checks that leaving the splash before its timer fires starts nothing later.
 */
package com.pelnevex.musicassistant.uimodule

import android.os.Looper
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelnevex.musicassistant.TestApi
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.activities.WelcomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Job 1 as a user starts it: the splash, the main screen's four tabs, and back twice to exit. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashThenTheFourTabsThenBackTwiceExitsAndReleasesThePlayer() {
        TestApi.use()
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // The version label is read right after setup, before any time has passed on the looper.
        assertEquals("版本号：1.0.0", welcome.findViewById<TextView>(R.id.version).text.toString())
        // After 4 s on the clock nothing has been started. One more second starts HostActivity and
        // finishes the splash, so its delay lies between 4 and 5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull(shadowOf(welcome).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = shadowOf(welcome).nextStartedActivity
        assertEquals(HostActivity::class.java.name, next.component!!.className)
        assertTrue(welcome.isFinishing)

        // Built from the splash's own Intent, so any extras it carries reach the host.
        val host = Robolectric.buildActivity(HostActivity::class.java, next).setup().get()
        val pager = host.findViewById<ViewPager2>(R.id.viewpager)
        val nav = host.findViewById<BottomNavigationView>(R.id.bottomnav)
        assertEquals(4, pager.adapter!!.itemCount)
        // Items are paired with pages 1, 2, 3, 0. Ending on homenav checks the move back from the
        // last page to the first.
        listOf(R.id.playlistnav, R.id.collectionnav, R.id.accountnav, R.id.homenav).zip(listOf(1, 2, 3, 0))
            .forEach { (item, page) ->
                nav.selectedItemId = item
                // 100 ms of main-looper time lets the pager change page before its current item is
                // read.
                TestApi.settle(100)
                assertEquals(page, pager.currentItem)
            }

        assertNotNull(PlayerUtil.player)
        // The first back only shows the clicktoexitapp toast and keeps the activity open. The
        // second finishes it and sets PlayerUtil.player to null.
        host.onBackPressed()
        assertEquals(host.getString(R.string.clicktoexitapp), ShadowToast.getTextOfLatestToast())
        assertFalse(host.isFinishing)
        host.onBackPressed()
        assertTrue(host.isFinishing)
        assertNull(PlayerUtil.player)
    }

    /** Back from the splash before its 5 s: the main screen does not open afterwards. */
    @Test
    fun leavingTheSplashEarlyOpensNothingLater() {
        TestApi.use()
        val splash = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        // Two seconds in, well before the splash's timer fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        splash.get().onBackPressed()
        // The full teardown follows back, so the check below covers a destroyed splash.
        splash.pause().stop().destroy()
        // Five more seconds pass the moment the start would have run, and no started activity is
        // recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(shadowOf(splash.get()).nextStartedActivity)
    }
}
