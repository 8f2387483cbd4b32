package com.pelnevex.musicassistant.uimodule

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongUtil
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.pelnevex.musicassistant.TestApi
import com.pelnevex.musicassistant.baseumodule.MusicSharePreferences
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.networkmodule.BaseUtil
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.uimodule.activities.play.CopyrightActivity
import com.pelnevex.musicassistant.uimodule.activities.play.OptionBottomViewSongSelectListener
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayerTimerActivity
import com.pelnevex.musicassistant.uimodule.custom.OptionBottomView
import com.pelnevex.musicassistant.uimodule.custom.songoption
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import me.wcy.lrcview.LrcView
import java.net.InetSocketAddress
import java.time.Duration
import com.pelnevex.musicassistant.uimodule.adapters.BottomplaylistAdapter
import com.pelnevex.musicassistant.uimodule.adapters.songPlayAdapter
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** Jobs 8 to 10: the player screen, its service and the main screen's mini bar, against the music API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayerScreensTest : PlayerTestBase() {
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

    private fun title(play: PlayActivity) = play.findViewById<TextView>(R.id.songnametext).text.toString()
    private fun pager(play: PlayActivity) = play.findViewById<RecyclerView>(R.id.songdetaillist)
    private fun page(play: PlayActivity) = (pager(play).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
    private fun pause(play: PlayActivity) = play.findViewById<View>(R.id.exo_pause).performClick()

    /** The title, activity.index and the cover pager's page are those of the song the player is on. */
    private fun assertFollows(play: PlayActivity, list: List<SongData>) {
        val w = player.currentWindowIndex
        assertEquals(listOf(list[w].songName, w, w), listOf(title(play), play.index, page(play)))
    }

    /** Plays [list] from [from] and pauses once it is ready (under Robolectric the audio runs ahead of the clock). */
    private fun playPaused(from: Int, list: ArrayList<SongData>): PlayActivity {
        val play = play(list[from], list)
        advance { player.playbackState == Player.STATE_READY }
        pause(play)
        advance { player.playbackState == Player.STATE_READY && page(play) == player.currentWindowIndex }
        return play
    }

    @Test
    fun theCollectButtonSavesTheSongIntoANewOwnListAndUncollectRemovesIt() {
        MusicSharePreferences(app).setPlaymode(1)   // single: the third song stays the one playing
        val p2 = songs("p2")
        val play = playPaused(2, p2)
        assertEquals(2, play.index)
        val songId = p2[player.currentWindowIndex].songId
        val collect = play.findViewById<ImageView>(R.id.collectbtn)
        collect.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.colltext).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.widget.EditText>(R.id.playlistname).setText("Road")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.newplaylistconfirm).performClick()
        TestApi.settle(200)
        val made = CollectUtil.query(app, 0).single { it.name == "Road" }
        assertEquals(listOf(songId), SongUtil.query(app, made.mine_id.toString()).map { it.song_id })
        assertEquals(1L, CollectUtil.queryTwo(app, made.mine_id.toString())[0].num)

        collect.performClick()
        TestApi.settle(200)
        assertEquals(emptyList<String>(), SongUtil.query(app, made.mine_id.toString()).map { it.song_id })
        assertEquals(0L, CollectUtil.queryTwo(app, made.mine_id.toString())[0].num)

        // with more own lists than the sheet shows, it starts at the first one, not at the song's place in the queue
        repeat(16) { i ->
            CollectUtil.insert(app, CollectBean().apply {
                playlist_id = "00"; mine_id = 100L + i; sitetype_id = "mine"; name = "List $i"; pic = ""; num = 0L; type = 0
            })
        }
        collect.performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        fun road() = TestApi.views(sheet).firstOrNull { it is TextView && it.isShown && it.text.toString() == "Road" }
        TestApi.waitFor { road() != null }
        TestApi.tap(road()!!)
        TestApi.settle(200)
        assertEquals(listOf(songId), SongUtil.query(app, made.mine_id.toString()).map { it.song_id })
    }

    @Test
    fun theScreenShowsTheSongPlayingNotTheOneLoadedAhead() {
        val p2 = songs("p2")
        val play = play(p2[0], p2)
        // the song is wholly buffered and the next one is being loaded ahead
        advance {
            player.isPlaying && player.totalBufferedDuration > player.duration - player.currentPosition + 300 &&
                page(play) == player.currentWindowIndex
        }
        assertFollows(play, p2)
        advance { player.currentWindowIndex != 0 && player.playbackState == Player.STATE_READY && page(play) == player.currentWindowIndex }
        assertFollows(play, p2)
    }

    /** A swipe of the cover pager to [to], run until it has settled. */
    private fun swipe(play: PlayActivity, to: Int) {
        pager(play).smoothScrollToPosition(to)
        advance { pager(play).scrollState == RecyclerView.SCROLL_STATE_IDLE && page(play) == to }
    }

    @Test
    fun swipingTheCoverPlaysTheNextOrPreviousSong() {
        MusicSharePreferences(app).setPlaymode(1)   // single: the song swiped to stays the one playing
        val p2 = songs("p2")
        val play = playPaused(1, p2)
        val at = player.currentWindowIndex
        val other = if (at > 0) at - 1 else at + 1   // back first: a song opened later in the list has a previous one
        for (to in listOf(other, at)) {
            swipe(play, to)
            assertEquals(to, player.currentWindowIndex)
            advance { player.playbackState == Player.STATE_READY }
            assertFollows(play, p2)
        }
    }

    @Test
    fun tappingTheCoverShowsTheLyricsAndTappingALineSeeks() {
        val p2 = songs("p2")
        val play = playPaused(0, p2)
        val at = player.currentWindowIndex
        val pageView = { pager(play).findViewHolderForAdapterPosition(at)?.itemView }
        advance { pageView()?.findViewById<LrcView>(R.id.lrcview)?.hasLrc() == true }
        pageView()!!.findViewById<View>(R.id.songimg).performClick()
        val lrc = pageView()!!.findViewById<LrcView>(R.id.lrcview)
        assertEquals(View.VISIBLE, lrc.visibility)
        assertEquals(View.GONE, play.findViewById<View>(R.id.songdetail).visibility)
        // the time bar moved into the third line ("[00:02.00]"), which the lyrics then centre
        player.seekTo(2300)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(lrc.height > 0)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            lrc.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, lrc.width / 2f, lrc.height / 2f, 0))
        }
        assertEquals(2000L, player.currentPosition)
    }

    /** The rows the queue sheet shows, laid out. */
    private fun sheetRows(play: PlayActivity): RecyclerView {
        play.findViewById<View>(R.id.musiclistbtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val rv = play.bottomplaylistview!!.findViewById<RecyclerView>(R.id.playlist)
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        return rv
    }

    private fun row(rv: RecyclerView, i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun theQueueSheetJumpsToASongAndRemovesOne() {
        val p2 = songs("p2")
        val before = ArrayList(p2)
        val play = playPaused(0, p2)
        var rv = sheetRows(play)
        assertEquals(3, rv.adapter!!.itemCount)
        val to = if (player.currentWindowIndex == 2) 1 else 2
        row(rv, to).findViewById<View>(R.id.songdetail).performClick()
        pause(play)
        assertEquals(to, player.currentWindowIndex)
        advance { player.playbackState == Player.STATE_READY && page(play) == to }
        assertFollows(play, p2)

        // remove a song that is not playing
        val gone = (0..2).first { it != to }
        rv = sheetRows(play)
        row(rv, gone).findViewById<View>(R.id.deletefromlist).performClick()
        advance { player.mediaItemCount == 2 }
        val left = before.filterIndexed { i, _ -> i != gone }
        assertEquals(left.map { it.songId }, play.songlist!!.map { it.songId })
        advance { player.playbackState == Player.STATE_READY && page(play) == player.currentWindowIndex }
        assertEquals(before[to].songId, left[player.currentWindowIndex].songId)
        assertFollows(play, left)
        assertEquals(2, sheetRows(play).adapter!!.itemCount)
    }

    /** Picks entry [entry] (1 album, 2 singer) of the song menu of queue sheet row [at]; the screen it starts. */
    private fun sheetMenu(play: PlayActivity, at: Int, entry: Int): Intent {
        row(sheetRows(play), at).findViewById<View>(R.id.options).performClick()
        val options = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.optionrecyclerview)
        options.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        options.layout(0, 0, 600, 600)
        options.findViewHolderForAdapterPosition(entry)!!.itemView.performClick()
        TestApi.waitFor { shadowOf(play).peekNextStartedActivity() != null }
        return shadowOf(play).nextStartedActivity
    }

    /** The queue sheet's song menu opens the album and singer of the row asked for, also after an earlier lookup. */
    @Test
    fun theQueueSheetMenuOpensTheAlbumAndSingerOfEachRow() {
        val p2 = songs("p2")
        val play = play(p2[0], p2)
        for ((at, album, singer) in listOf(Triple(0, "a5", "r5"), Triple(1, "a2", "r2"))) {
            assertEquals(album, sheetMenu(play, at, 1).getParcelableExtra<Album>("album")!!.id)
            assertEquals(singer, sheetMenu(play, at, 2).getParcelableExtra<Artist>("artist")!!.id)
        }
    }

    /** A queue sheet row bound again to a free, playable song, as a recycled row is, hides the pay or copyright icon. */
    @Test
    fun aRecycledQueueRowHidesTheIconForAFreeSong() {
        val p1 = songs("p1")  // free, paid, free, unplayable
        val adapter = BottomplaylistAdapter(p1)
        val row = TestApi.rowHolder(adapter)
        for ((paid, free) in listOf(1 to 0, 3 to 2)) {
            adapter.bindViewHolder(row, paid)
            assertEquals(View.VISIBLE, row.pay.visibility)
            adapter.bindViewHolder(row, free)
            assertEquals(View.GONE, row.pay.visibility)
        }
    }

    /** A cover page bound to another song before the lyrics of the first came drops those lyrics when they come. */
    @Test
    fun aCoverPageDropsTheLateLyricsOfTheSongItShowedBefore() {
        val p2 = songs("p2")
        val release = CountDownLatch(1)
        // the first song's lyrics come only when released; the second song has none
        val lyrics = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            executor = Executors.newCachedThreadPool()
            createContext("/") {
                val first = it.requestURI.query.contains("song_id=${p2[0].songId}")
                if (first) release.await(5, TimeUnit.SECONDS)
                val body = """{"code":200,"content":${if (first) "\"[00:00.00]Grey Mornings\"" else "null"},"message":"","status":0}""".toByteArray()
                it.sendResponseHeaders(200, body.size.toLong()); it.responseBody.write(body); it.close()
            }
            start()
        }
        BaseUtil.baseUrl = "http://127.0.0.1:${lyrics.address.port}/"
        try {
            val adapter = songPlayAdapter(p2)
            val page = TestApi.rowHolder(adapter)
            adapter.bindViewHolder(page, 0)
            adapter.bindViewHolder(page, 1)
            TestApi.waitFor { page.songimg.hasOnClickListeners() }  // the second song's answer has come
            release.countDown()
            TestApi.settle(500)
            assertFalse(page.lrcview.hasLrc())
        } finally {
            lyrics.stop(0)
        }
    }

    /** The player's moves from now on: (window, reason). */
    private fun transitions() = ArrayList<Pair<Int, Int>>().also { moves ->
        player.addListener(object : Player.EventListener {
            override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                moves.add(player.currentWindowIndex to reason)
            }
        })
    }

    @Test
    fun aSongOpenedFromSearchIsInsertedIntoTheRunningQueue() {
        val p2 = songs("p2")
        playPaused(0, p2)
        val at = player.currentWindowIndex
        val queue = p2.map { it.songId }.toMutableList()
        controllers.remove(controllers.last().also { it.pause().stop().destroy() })
        // what the search result fragment does on a tap; the song goes in where the queue is
        val found = songs("p1")[0]
        queue.add(at, found.songId)
        val moves = transitions()
        EventBus.getDefault().postSticky(PlayEvent(0, found, arrayListOf(found)))
        val play = open(PlayActivity::class.java, Intent(app, PlayActivity::class.java).putExtra("mode", 1))
        pause(play)
        advance { player.mediaItemCount == 4 && player.playbackState == Player.STATE_READY && page(play) == player.currentWindowIndex }
        assertEquals(queue, PlayerUtil.currentplaylist!!.map { it.songId })
        // the player was moved onto the inserted song (later moves are its own, at the end of a song)
        assertEquals(at, moves.last { it.second != Player.MEDIA_ITEM_TRANSITION_REASON_AUTO }.first)
        assertFollows(play, PlayerUtil.currentplaylist!!)
    }

    @Test
    fun aQueuePlaysEachSongToItsEndAndGoesPastARefusedOne() {
        val p1 = songs("p1")
        play(p1[0], p1)
        val moves = transitions()
        // 1001 plays to its end (the paid 1002 loaded ahead does not cut it), 1002 is refused and 1003 plays
        advance { player.currentWindowIndex == 2 && player.isPlaying }
        assertEquals(1 to Player.MEDIA_ITEM_TRANSITION_REASON_AUTO, moves.first())
        assertEquals(app.getString(R.string.canplaycausebuying), ShadowToast.getTextOfLatestToast())
        assertEquals("1003", PlayerUtil.getSongDetail(player)?.songId)
    }

    @Test
    fun aRefusedSongIsPassedOnceAlsoAfterTheQueueSheetChangedTheSong() {
        val p1 = songs("p1")
        val play = playPaused(0, p1)
        // the queue sheet sets the first song up again
        row(sheetRows(play), 0).findViewById<View>(R.id.songdetail).performClick()
        advance { player.playbackState == Player.STATE_READY && player.currentWindowIndex == 0 }
        player.playWhenReady = true
        // 1001 ends, the paid 1002 is refused and 1003 plays, not the unplayable 1005 after it
        advance { player.currentWindowIndex >= 2 && (player.isPlaying || player.playbackState == Player.STATE_IDLE) }
        assertEquals("1003", PlayerUtil.getSongDetail(player)?.songId)
    }

    /** The song menu's album and singer are those of the song on screen, also after another song and after a missing album. */
    @Test
    fun theSongMenuOpensTheAlbumAndSingerOfTheSongOnScreen() {
        MusicSharePreferences(app).setPlaymode(1)   // single: the song on screen stays the one playing
        val p2 = songs("p2")
        val play = playPaused(0, p2)
        fun lookUp(area: Int): Intent {
            play.findViewById<View>(R.id.morebtn).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(area).performClick()
            advance { shadowOf(play).peekNextStartedActivity() != null }
            return shadowOf(play).nextStartedActivity
        }
        val w = player.currentWindowIndex
        val last = if (w == 0) 1 else 0
        for (at in listOf(w, last)) {
            if (at != w) {
                row(sheetRows(play), at).findViewById<View>(R.id.songdetail).performClick()
                pause(play)
                advance { player.playbackState == Player.STATE_READY && page(play) == at && play.song?.songId == p2[at].songId }
            }
            assertEquals(p2[at].albumid, lookUp(R.id.checkalbumarea).getParcelableExtra<Album>("album")!!.id)
            assertEquals(p2[at].artistid!![0], lookUp(R.id.checksingerarea).getParcelableExtra<Artist>("artist")!!.id)
        }
        assertEquals(View.GONE, play.findViewById<View>(R.id.loading).visibility)
        // a site that no longer has the album says so (the next lookup opens one album page); a singer it has no page for is
        // the song's own
        val gone = TestApi.noContentServer()
        BaseUtil.baseUrl = "http://127.0.0.1:${gone.address.port}/"
        try {
            play.findViewById<View>(R.id.morebtn).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.checkalbumarea).performClick()
            advance { ShadowToast.getTextOfLatestToast() == app.getString(R.string.noalbum) }
            assertEquals(p2[last].artistid!![0], lookUp(R.id.checksingerarea).getParcelableExtra<Artist>("artist")!!.id)
        } finally {
            gone.stop(0)
            TestApi.use()
        }
        lookUp(R.id.checkalbumarea)
        TestApi.settle()
        assertNull(shadowOf(play).nextStartedActivity)
        // a song without its site has nothing to look up: the spinner does not stay
        val noSite = SongData(1, "x", "", "free", "", "Milo Grey", null, "", "", "1007", "Grey Mornings", "", "a5", arrayListOf("r5"))
        for (option in listOf(songoption.checkalbum, songoption.checksinger)) {
            OptionBottomViewSongSelectListener(play, noSite).let { it.onSelect(OptionBottomView(play, noSite, it), option) }
            assertEquals(View.GONE, play.findViewById<View>(R.id.loading).visibility)
        }
    }
}
