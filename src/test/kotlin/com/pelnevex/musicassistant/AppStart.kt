/*
 * Runs the app under Robolectric as a start command rather than a check, so nothing is asserted.
 * It points BaseUtil at a local MusicApiServer and sets up WelcomeActivity. It then advances the
 * main looper 5 s so the splash starts its next activity, and builds that activity from the Intent
 * it fired. Next it selects four bottom navigation items in turn. For the splash and for each tab
 * it prints the texts on screen, and it writes a PNG under target/screens only when the graphics
 * mode is NATIVE.
 */
package com.pelnevex.musicassistant

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelnevex.musicassistant.networkmodule.BaseUtil
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.WelcomeActivity
import musicapi.MusicApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The start command (README, "Start the app"): Robolectric is the app's host. This runner starts the music API
 * stand-in, launches the launcher activity, goes past the splash, and for each screen it reaches prints the
 * visible texts and, with native graphics, writes a PNG to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    /**
     * Read once from the system property; show writes pictures only when it is true.
     */
    private val native = System.getProperty("robolectric.graphicsMode") == "NATIVE"

    @Test
    fun start() {
        val server = MusicApiServer().start()
        // This is set before any activity is built, so the screens send their requests to the
        // local server's address.
        BaseUtil.baseUrl = server.baseUrl
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        show("splash", welcome)
        // Advancing Robolectric's clock by 5 s lets the splash's delayed start run;
        // nextStartedActivity then holds the Intent it fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = shadowOf(welcome).nextStartedActivity
        // The class is taken from the Intent instead of being named here, and the Intent itself is
        // passed on so any extras reach the activity.
        val host = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        settle()
        val nav = host.findViewById<BottomNavigationView>(R.id.bottomnav)
        listOf(R.id.homenav, R.id.playlistnav, R.id.collectionnav, R.id.accountnav).forEachIndexed { i, id ->
            nav.selectedItemId = id
            settle()
            // Each file name joins the tab's 1-based index and its menu title, for example
            // main-tab2- followed by the playlist item's title.
            show("main-tab${i + 1}-${nav.menu.findItem(id).title}", host)
        }
        server.stop()
    }

    /** Runs the main looper while the stand-in's answers come back. */
    private fun settle() = repeat(40) {
        // 40 rounds of idle with 50 ms sleeps give about 2 s of wall time for answers arriving on
        // other threads to be posted to the main looper and run.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
    }

    private fun show(name: String, activity: Activity) {
        val root = activity.window.decorView
        val texts = ArrayList<String>()
        fun walk(v: View) {
            // A view that is not shown or has no visible area is skipped together with all its
            // children, so texts lists only what is on screen.
            if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        println("== screen $name (${activity.javaClass.simpleName})")
        texts.forEach { println("   $it") }
        // The width check keeps createBitmap from being called with a zero size, which it rejects,
        // for example when the window was never laid out.
        if (native && root.width > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bitmap))
            // mkdirs on the parent lets the first picture create target/screens.
            val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   (picture: $file)")
        }
    }
}
