/*
 * Robolectric tests for what surrounds playback once a song is started through
 * PlayerTestBase.play: the media notification's actions, the host screen's mini player bar,
 * PlayActivity's more sheet, share button and ad, and the store review prompt. Each test starts
 * the first song of the "p2" list, waits on the player with advance, then acts either by sending a
 * notification action's PendingIntent through tap or by clicking views and reading the intent the
 * screen starts. A shadow of ReviewManager counts review launches in a static counter, which
 * singleMode resets before each test while also setting play mode 1. Saved songs and lists are
 * checked straight in the database through SongUtil and CollectUtil.
 */
package com.pelnevex.musicassistant.uimodule

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.tasks.Task
import com.marquee.dingrui.marqueeviewlib.MarqueeView
import com.pelnevex.musicassistant.TestApi
import com.pelnevex.musicassistant.baseumodule.MusicSharePreferences
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.uimodule.activities.AlbumActivity
import com.pelnevex.musicassistant.uimodule.activities.ArtistActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayerTimerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The player's periphery: the service's media notification, the mini player bar, the more sheet, share, review and ad. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayerServiceTest.StoreReview::class], instrumentedPackages = ["com.google.android.play.core.review"])
class PlayerServiceTest : PlayerTestBase() {
    /** Sees the app launch the store's review flow (the stand-in store shows nothing). */
    @Implements(ReviewManager::class)
    class StoreReview {
        @Implementation
        fun launchReviewFlow(activity: Activity, info: ReviewInfo): Task<Void> = Task.succeeded<Void>(null).also { launched++ }

        /**
         * Lives in a companion object, so one count is shared by every test in the run; singleMode
         * must zero it, or launches from an earlier test would add to a later test's count.
         */
        companion object { var launched = 0 }
    }

    @Before
    fun singleMode() {
        StoreReview.launched = 0
        // play mode "single": the 3 s streams repeat instead of moving on by themselves while a test acts
        MusicSharePreferences(RuntimeEnvironment.getApplication()).setPlaymode(1)
    }

    /**
     * The song id that PlayerUtil reports for the player, or null when it has no song detail; the
     * tests compare it with ids such as "1007" and "1003".
     */
    private fun playing() = PlayerUtil.getSongDetail(player)?.songId

    /** Taps the media notification's action [name] the way the system does: sends its PendingIntent. */
    private fun tap(name: String) {
        // Idles first so that any notification update still queued on the main thread is posted
        // before the notification is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the notification posted under id 112 from the shadowed NotificationManager; its
        // actions are the buttons the test can tap.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(112)
        // Matches on the action of the Intent saved inside each action's PendingIntent. When no
        // action matches, the error lists the actions that were posted.
        val action = posted.actions.firstOrNull { shadowOf(it.actionIntent).savedIntent.action == name }
            ?: error("no $name in ${posted.actions.map { shadowOf(it.actionIntent).savedIntent.action }}")
        action.actionIntent.send()
        // Idles again so that whatever receives the intent has handled it before the caller waits
        // or asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theNotificationPausesPlaysMovesAndCollectsTheSong() {
        val p2 = songs("p2")
        play(p2[0], p2)
        // The "p2" list starts at song 1007, and NEXT then moves to 1003, so the waits below
        // follow 1007 → 1003 → 1007.
        advance { player.isPlaying && playing() == "1007" }

        tap(PlayerNotificationManager.ACTION_PAUSE)
        advance { !player.isPlaying }
        tap(PlayerNotificationManager.ACTION_PLAY)
        advance { player.isPlaying }
        tap(PlayerNotificationManager.ACTION_NEXT)
        advance { player.isPlaying && playing() == "1003" }
        tap(PlayerNotificationManager.ACTION_PREVIOUS)
        advance { player.isPlaying && playing() == "1007" }

        // The collect action saves the current song into list "0" and gives that list a count of
        // 1. The "collected" action then removes the song again, leaving list "0" empty.
        tap("com.pelnevex.musicassistant.collect")
        assertEquals(listOf("1007"), SongUtil.query(app, "0").map { it.song_id })
        assertEquals(1L, CollectUtil.queryOne(app, "0")[0].num)
        tap("com.pelnevex.musicassistant.collected")
        assertEquals(0, SongUtil.query(app, "0").size)
    }

    @Test
    fun theMiniPlayerBarShowsTheSongAndOpensThePlayer() {
        val p2 = songs("p2")
        play(p2[0], p2)
        advance { player.isPlaying && playing() == "1007" }
        val host = controllers[0]
        // Takes the host screen through the background and back, so its mini player bar is shown
        // again while the song plays.
        host.pause().stop().restart().start().resume()
        val bar = host.get().findViewById<MarqueeView>(R.id.songname)
        // MarqueeView does not expose its text, so the private field content is read by
        // reflection. It holds "song-singer", here "Grey Mornings-Milo Grey".
        val shown = MarqueeView::class.java.getDeclaredField("content").apply { isAccessible = true }.get(bar)
        assertEquals("Grey Mornings-Milo Grey", shown)
        assertEquals(View.VISIBLE, host.get().findViewById<View>(R.id.songcover).visibility)

        host.get().findViewById<View>(R.id.songcover).performClick()
        val opened = shadowOf(host.get()).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, opened.component!!.className)
        assertTrue(opened.getBooleanExtra("isnotify", false))
        // Opens PlayActivity with the intent the cover started. The player must still be playing
        // afterwards, so opening the screen from the bar does not restart or stop the song.
        val again = open(PlayActivity::class.java, opened)
        assertEquals("Grey Mornings", again.findViewById<TextView>(R.id.songnametext).text.toString())
        assertTrue(player.isPlaying)
    }

    @Test
    fun theMoreSheetOpensTheSingerTheAlbumAndTheTimer() {
        val p2 = songs("p2")
        val play = play(p2[0], p2)
        // Lets PlayActivity finish its posted setup before the more button is used.
        shadowOf(Looper.getMainLooper()).idle()
        // Each call opens the more sheet again and clicks one area of the newest dialog. It waits
        // for a started activity because that start may come after a lookup, and it takes that
        // activity's intent off the queue so the next call sees only its own.
        fun choose(area: Int): Intent {
            play.findViewById<View>(R.id.morebtn).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(area).performClick()
            TestApi.waitFor { shadowOf(play).peekNextStartedActivity() != null }
            return shadowOf(play).nextStartedActivity
        }
        val singer = choose(R.id.checksingerarea)
        assertEquals(ArtistActivity::class.java.name, singer.component!!.className)
        assertEquals("r5", singer.getParcelableExtra<Artist>("artist")!!.id)
        assertEquals("Milo Grey", open(ArtistActivity::class.java, singer).findViewById<TextView>(R.id.singername).text.toString())

        val album = choose(R.id.checkalbumarea)
        assertEquals(AlbumActivity::class.java.name, album.component!!.className)
        assertEquals("melo", album.getStringExtra("siteid"))
        assertEquals("a5", album.getParcelableExtra<Album>("album")!!.getId())
        assertEquals("Grey Mornings", open(AlbumActivity::class.java, album).findViewById<TextView>(R.id.songname).text.toString())

        assertEquals(PlayerTimerActivity::class.java.name, choose(R.id.timeclosearea).component!!.className)
    }

    @Test
    fun shareSendsTheSongTheAdIsAskedAndEveryTwentiethSavedSongAsksForAReview() {
        val p2 = songs("p2")
        val play = play(p2[0], p2)
        advance { player.isPlaying && playing() == "1007" }
        assertEquals(View.GONE, play.findViewById<View>(R.id.musicloading).visibility)
        // The ad request is checked through its log: "No fill." under the tag "admobads::" shows
        // that an ad was asked for.
        assertTrue(ShadowLog.getLogsForTag("admobads::").any { it.msg == "No fill." })

        play.findViewById<View>(R.id.sharebtn).performClick()
        val chooser = shadowOf(play).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val sent = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        // The shared text is the song name, a space and the song's link.
        assertEquals("Grey Mornings ${p2[0].link}", sent.getStringExtra(Intent.EXTRA_TEXT))

        // Puts 18 songs into another list (id "42"). Collecting 1007 brings the saved total to 19
        // and asks for no review; collecting 1003 brings it to 20 and launches the review exactly
        // once.
        repeat(18) { n -> SongUtil.insert(app, SongBean().apply { songlist_id = "42"; song_id = "x$n"; song = "x$n" }) }
        tap("com.pelnevex.musicassistant.collect")
        assertEquals(0, StoreReview.launched)
        // Moves to 1003 first, because tapping collect again on 1007 would act on a song that is
        // already saved instead of adding a twentieth.
        tap(PlayerNotificationManager.ACTION_NEXT)
        advance { player.isPlaying && playing() == "1003" }
        tap("com.pelnevex.musicassistant.collect")
        // querySongNum with null counts the saved songs of every list: 18 + 1007 + 1003 = 20.
        assertEquals(20L, SongUtil.querySongNum(app, null))
        assertEquals(1, StoreReview.launched)
    }
}
