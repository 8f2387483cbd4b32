/*
 * Robolectric tests that drive the mine tab through the real activities and check what each
 * setting stores in MusicSharePreferences and applies to AppCompatDelegate's night mode. openMine
 * starts the splash, follows the intent it starts into HostActivity and selects the account tab.
 * tap sends a finger's down and up events, and nextStart reruns the application's onCreate to read
 * the night mode a fresh start would apply. Tests that reopen the screen destroy the earlier host
 * first, so what they read comes from storage rather than from live views.
 */
package com.pelnevex.musicassistant.uimodule

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration.UI_MODE_NIGHT_MASK
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.Switch
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelnevex.musicassistant.TestApi
import com.pelnevex.musicassistant.baseumodule.MusicMainApplication
import com.pelnevex.musicassistant.baseumodule.MusicSharePreferences
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.activities.WelcomeActivity
import com.pelnevex.musicassistant.uimodule.activities.mine.AboutActivity
import com.pelnevex.musicassistant.uimodule.activities.mine.FeedbackActivity
import com.pelnevex.musicassistant.viewmodelmodule.MiscViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Job 7, the mine tab: its switches, share, feedback and about, driven through the real screens. */
@RunWith(RobolectricTestRunner::class)
class MineScreensTest : ScreenTestBase() {
    /**
     * A custom getter, so each use constructs a fresh MusicSharePreferences over app.
     */
    private val prefs get() = MusicSharePreferences(app)

    /** Started as the user does: the splash, then the main screen, on the mine tab. */
    private fun openMine(): ActivityController<HostActivity> {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // Runs five seconds of fake main-looper time so the splash's delayed work can start the
        // next activity, whose intent nextStartedActivity then takes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val host = Robolectric.buildActivity(HostActivity::class.java, shadowOf(welcome).nextStartedActivity).setup()
        // Setting selectedItemId goes through the same selection path as a user tapping the bottom
        // navigation item.
        host.get().findViewById<BottomNavigationView>(R.id.bottomnav).selectedItemId = R.id.accountnav
        TestApi.settle(200)
        return host
    }

    private fun Activity.switch(id: Int) = findViewById<Switch>(id)
    private fun Activity.shown(id: Int) = findViewById<View>(id).isShown

    /** A finger tap (down, up) on a view the user can see. */
    private fun tap(v: View) {
        // A tap on a hidden or collapsed view fails here instead of quietly dispatching events to
        // it.
        assertTrue("tapped view is not shown", v.isShown)
        val t = SystemClock.uptimeMillis()
        // Both events land at (5, 5) inside the view, and the up comes 50 ms after the down, well
        // below the long-press timeout, so the view treats the pair as a click.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        TestApi.settle(100)
    }

    /** The app starting again: MusicMainApplication.onCreate applies the stored dark-mode levels. */
    private fun nextStart(): Int {
        // If onCreate left the mode alone, this value would be returned and would match none of
        // the expected modes.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY) // a mode the app never sets
        (app as MusicMainApplication).onCreate()
        return AppCompatDelegate.getDefaultNightMode()
    }

    @Test
    fun thirdPageSwitchIsKept() {
        val host = openMine()
        tap(host.get().switch(R.id.thirdswitch))
        assertTrue(prefs.getthridpagejump())
        // The first host is destroyed, so the reopened switch can only be checked if the choice
        // was stored.
        host.pause().stop().destroy()
        val again = openMine().get()
        assertTrue(again.switch(R.id.thirdswitch).isChecked)
        // The second tap must clear the stored flag, so the switch is shown to write both ways.
        tap(again.switch(R.id.thirdswitch))
        assertFalse(prefs.getthridpagejump())
    }

    @Test
    fun darkModeSwitchesAreKeptAndAppliedNowAndAtNextStart() {
        // Declared var because the host and activity are replaced after the simulated restart.
        var host = openMine()
        var a = host.get()
        tap(a.switch(R.id.darkmodeswitch))
        // Turning dark mode on reveals the follow-system area with its switch off, and with no
        // level chosen the app stays in day mode.
        assertTrue(a.shown(R.id.darkmodesysarea))
        assertFalse(a.switch(R.id.darkmodesysswitch).isChecked)
        assertEquals(MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        // dark mode on, neither following the system nor manual night: the next start stays day
        assertEquals(MODE_NIGHT_NO, nextStart())

        tap(a.switch(R.id.darkmodesysswitch))
        assertEquals(MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
        assertFalse(a.shown(R.id.darkmodemanuarea))
        // Follow-system is turned off again before the manual switch, which only shows while
        // follow-system is off.
        tap(a.switch(R.id.darkmodesysswitch))
        tap(a.switch(R.id.darkmodemanuswitch))
        assertEquals(MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Masking with UI_MODE_NIGHT_MASK keeps only the night bits of uiMode, so the UI type bits
        // cannot affect the comparison.
        assertEquals(UI_MODE_NIGHT_YES, host.get().resources.configuration.uiMode and UI_MODE_NIGHT_MASK)

        host.pause().stop().destroy()
        assertEquals(MODE_NIGHT_YES, nextStart())
        host = openMine()
        a = host.get()
        assertTrue(a.switch(R.id.darkmodeswitch).isChecked)
        assertFalse(a.switch(R.id.darkmodesysswitch).isChecked)
        assertTrue(a.shown(R.id.darkmodemanuarea))
        assertTrue(a.switch(R.id.darkmodemanuswitch).isChecked)

        tap(a.switch(R.id.darkmodeswitch))
        // Turning the master switch off hides both sub-areas, whatever they held before.
        assertFalse(a.shown(R.id.darkmodesysarea) || a.shown(R.id.darkmodemanuarea))
        assertEquals(MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        host.pause().stop().destroy()
        assertEquals(MODE_NIGHT_NO, nextStart())
    }

    @Test
    fun startAppliesTheStoredDarkModeLevel() {
        // dark mode off wins over any level; on: 0 follows the system, 1 is night, 2 is day
        val cases = listOf(Triple(false, 1, MODE_NIGHT_NO), Triple(true, 0, MODE_NIGHT_FOLLOW_SYSTEM),
            Triple(true, 1, MODE_NIGHT_YES), Triple(true, 2, MODE_NIGHT_NO))
        // Each case writes both preferences before nextStart, so no value carries over from the
        // previous case; the message names the failing pair.
        for ((on, level, mode) in cases) {
            prefs.setDarkmode(on)
            prefs.setsysDarkmode(level)
            assertEquals("darkmode=$on level=$level", mode, nextStart())
        }
    }

    @Test
    fun shareSendsTheAppTextThroughTheChooser() {
        val a = openMine().get()
        tap(a.findViewById(R.id.sharetofriendarea))
        // The share starts an ACTION_CHOOSER intent, and the ACTION_SEND intent it wraps is read
        // from EXTRA_INTENT.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(a.getString(R.string.sharetofriendcontent), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun feedbackIsPostedAndItsMessageShown() {
        val host = openMine().get()
        tap(host.findViewById(R.id.feedbackarea))
        follow(host, FeedbackActivity::class.java)
        val a = controllers.last().recreate().get() as FeedbackActivity    // turned once: one answer, one toast
        // The padding is deliberate: the expected message below carries the text trimmed.
        a.findViewById<EditText>(R.id.feedbackinput).setText("  the lyrics are great ")
        a.findViewById<EditText>(R.id.feedbackprovider).setText("me@example.com")
        tap(a.findViewById(R.id.submitarea))
        // waitFor returns at the first toast, and settle leaves time for any second one, so a
        // count of 1 proves only one answer was shown.
        TestApi.waitFor { ShadowToast.getTextOfLatestToast() != null }
        TestApi.settle(500)
        assertEquals("success", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        // ViewModelProvider on the same activity returns its existing MiscViewModel, which holds
        // the posted feedback.
        assertEquals("Feedback from me@example.com received: the lyrics are great",
            ViewModelProvider(a).get(MiscViewModel::class.java).feedbackdata.value!!.content)
    }

    @Test
    fun aboutShowsTheDeclarationPage() {
        val host = openMine().get()
        tap(host.findViewById(R.id.aboutarea))
        val a = follow(host, AboutActivity::class.java)
        val web = shadowOf(a.findViewById<WebView>(R.id.webcontent))
        // The page loads asynchronously, so the test waits until loadDataWithBaseURL has been
        // called; the shadow keeps that call's data and MIME type.
        TestApi.waitFor { web.lastLoadDataWithBaseURL != null }
        assertTrue(web.lastLoadDataWithBaseURL.data.contains("<h3>Declaration</h3>"))
        assertEquals("text/html", web.lastLoadDataWithBaseURL.mimeType)
    }
}
