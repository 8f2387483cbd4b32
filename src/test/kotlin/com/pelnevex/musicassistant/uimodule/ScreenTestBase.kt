package com.pelnevex.musicassistant.uimodule

import android.app.Activity
import android.content.Intent
import com.pelnevex.musicassistant.TestApi
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** What the screen tests share: a fresh app, the screens they open (closed after each test), and following a start. */
abstract class ScreenTestBase {
    protected val controllers = ArrayList<ActivityController<out Activity>>()
    protected val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        TestApi.fresh()
    }

    @After
    open fun stop() {
        controllers.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        EventBus.getDefault().removeAllStickyEvents()
    }

    protected fun <A : Activity> open(c: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(c, intent?.setClass(app, c)).also { controllers.add(it) }.setup().get()

    /** Follows the last activity that [from] started into its screen; the screen must be [c]. */
    protected fun <A : Activity> follow(from: Activity, c: Class<A>): A {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(c.name, next.component!!.className)
        return open(c, next)
    }
}
