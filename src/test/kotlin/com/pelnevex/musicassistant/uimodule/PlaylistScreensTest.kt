/*
 * Robolectric tests for the recommended tab of HostActivity and for PlaylistActivity in its modes:
 * 0 for a recommended list, 1 for a site's list, 2 for an own list and 3 for a collected list. The
 * playlist screen is opened the way the app opens it: a sticky PlaylistEvent goes to EventBus, the
 * activity is opened through ScreenTestBase.open, and the test waits until the expected number of
 * song rows is bound. Rows are read by measuring and laying out a RecyclerView tall enough to bind
 * every adapter position. Own and collected lists are written straight into the database with
 * CollectUtil and SongUtil, and results are checked both on screen and in the database. Started
 * screens are checked through the shadow's started-activity queue, and queues sent to the player
 * through the sticky PlayEvent.
 */
package com.pelnevex.musicassistant.uimodule

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelnevex.musicassistant.TestApi
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.playlist.Bannerdata
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.baseumodule.eventbus.PlaylistEvent
import com.pelnevex.musicassistant.uimodule.activities.AlbumActivity
import com.pelnevex.musicassistant.uimodule.activities.ArtistActivity
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.activities.PlaylistActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter
import com.pelnevex.musicassistant.viewmodelmodule.RecommbannerViewModel
import com.youth.banner.Banner
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 3 and 4: the recommended tab and the playlist screen in its four modes, against the music API stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlaylistScreensTest : ScreenTestBase() {
    /**
     * Opens the main screen and lets its tabs load before a test uses them; some tests call it
     * only so that the screen's setup has run.
     */
    private fun host(): HostActivity = open(HostActivity::class.java).also { TestApi.settle(300) }

    /** Opens the playlist screen the way the other screens do: a sticky PlaylistEvent, then the activity. */
    private fun playlist(event: PlaylistEvent, songs: Int): PlaylistActivity {
        // Sticky, so the activity can still read the event when it is created after the post.
        EventBus.getDefault().postSticky(event)
        // Waits until exactly the given number of song rows is shown, so a test starts only once
        // the list has loaded.
        return open(PlaylistActivity::class.java).also { a -> TestApi.waitFor { a.shownSongs().size == songs } }
    }

    /**
     * Measures and lays the list out at 1080×8000 px, so every row fits and gets a bound holder.
     * Positions without a holder are dropped, and an adapter that is null or empty gives an empty
     * list.
     */
    private fun RecyclerView.rows(): List<View> {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 8000)
        return (0 until (adapter?.itemCount ?: 0)).mapNotNull { findViewHolderForAdapterPosition(it)?.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Reports no rows until the activity's playlistadapter is the one attached to R.id.playlist,
     * so a wait cannot pass on rows from another adapter.
     */
    private fun PlaylistActivity.songRows() =
        if (playlistadapter == null || findViewById<RecyclerView>(R.id.playlist).adapter !== playlistadapter) emptyList()
        else findViewById<RecyclerView>(R.id.playlist).rows()
    private fun PlaylistActivity.shownSongs() = songRows().map { it.text(R.id.song) }
    /**
     * Throws when no shown row has that song name.
     */
    private fun PlaylistActivity.row(song: String) = songRows().first { it.text(R.id.song) == song }

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()
    /**
     * Clicks R.id.newplaylistconfirm in whichever dialog was shown last; the new-list, clear and
     * light-up dialogs all confirm through it.
     */
    private fun confirm() = latestDialog().findViewById<View>(R.id.newplaylistconfirm).performClick()

    /** The queue PlayActivity is started with: the sticky PlayEvent it reads. */
    private fun startedPlay(from: Activity): PlayEvent {
        // Asserts that the next started activity is PlayActivity and takes its intent off the
        // queue. The queue it was given is then read back from the sticky PlayEvent.
        assertEquals(PlayActivity::class.java.name, shadowOf(from).nextStartedActivity.component!!.className)
        return EventBus.getDefault().getStickyEvent(PlayEvent::class.java)
    }

    /**
     * Throws when the event has no song list.
     */
    private fun PlayEvent.ids() = songlist!!.map { it.songId }

    /**
     * Builds a Playlist from positional arguments: the id is the 4th, the name the 8th and the
     * song count the 9th, as a string; the rest are empty.
     */
    private fun recommended(id: String, name: String, count: Int) = Playlist("", "", "", id, "", "", "", name, count.toString())

    /** An own list as the collections tab stores it (favourites are mine_id 0). */
    private fun ownList(name: String, mineId: Long, songs: List<SongBean>): Playlist {
        // Stores the list as a CollectBean of type 0 under the given mine_id, with playlist_id
        // "00" and site "mine". Its num is the number of songs.
        val bean = CollectBean().apply {
            playlist_id = "00"; mine_id = mineId; sitetype_id = "mine"; this.name = name; pic = ""; num = songs.size.toLong(); type = 0
        }
        CollectUtil.insert(app, bean)
        // Ties each song to the list by setting its songlist_id to the mine_id. This changes the
        // passed beans, which is why the songs below are getters that build a new bean on each
        // use.
        songs.forEach { SongUtil.insert(app, it.apply { songlist_id = mineId.toString() }) }
        return Playlist("", "", "", mineId.toString(), "", "", "", name, songs.size.toString())
    }

    /** A song row of an own list, as the song menu saves it. */
    private fun saved(site: String, id: String, song: String, singer: String, canPlay: Int = 1, pay: String = "free") =
        SongBean().apply { site_id = site; song_id = id; this.song = song; sing = singer; pic = ""; time = "1"; can_play = canPlay; pay_play = pay }
    private val paperBoats get() = saved("tunes", "2003", "Paper Boats", "Milo Grey")
    /**
     * A song with pay_play "buy", i.e. a paid song; paperBoats is free and playable.
     */
    private val endlessLove get() = saved("melo", "1002", "Endless Love", "Aria Lovelace", pay = "buy")

    @Test
    fun recommendedTabBannerAndGridOpenTheirPlaylist() {
        val host = host()
        host.findViewById<BottomNavigationView>(R.id.bottomnav).selectedItemId = R.id.playlistnav
        val grid = host.findViewById<RecyclerView>(R.id.recomlist)
        // Row 0 of the grid is the banner header, so only rows with a R.id.recomtitle view count
        // as cards, and the wait is for all five.
        TestApi.waitFor { grid.rows().count { it.findViewById<TextView>(R.id.recomtitle) != null } == 5 }
        val cards = grid.rows().filter { it.findViewById<TextView>(R.id.recomtitle) != null }
        assertEquals(listOf("Songs of Love", "Love on Tunes", "Chill Tide", "Rainy Day", "Lovely Mornings"),
            cards.map { it.text(R.id.recomtitle) })
        // a grid card opens its playlist, in mode 0, with its songs
        cards[1].performClick()
        // Takes the intent the card started and opens that PlaylistActivity; the list must show
        // the four songs of "Love on Tunes".
        val tunes = follow(host, PlaylistActivity::class.java)
        TestApi.waitFor { tunes.shownSongs().size == 4 }
        assertEquals("Love on Tunes", tunes.text(R.id.topcontent))
        assertEquals(listOf("Endless Love", "Love Me Slow", "Paper Boats", "Night Train"), tunes.shownSongs())

        // the banner shows the stand-in's banner and a page opens the playlist it shows, also after new banner data
        val banner = grid.rows()[0].let { header -> (header as ViewGroup).getChildAt(0) as Banner<*, *> }
        assertEquals(3, banner.realCount)
        // Lays the banner out so that the holder of its current page exists, clicks that page,
        // checks that PlaylistActivity was started, and returns the id of the playlist in the
        // sticky PlaylistEvent the click posted.
        fun clickBanner(): String {
            banner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            banner.layout(0, 0, 1080, 600)
            (banner.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()
            val next = shadowOf(host).nextStartedActivity
            assertEquals(PlaylistActivity::class.java.name, next.component!!.className)
            return EventBus.getDefault().getStickyEvent(PlaylistEvent::class.java).playlist.id!!
        }
        assertEquals("p1", clickBanner())
        val vm = ViewModelProvider(host).get(RecommbannerViewModel::class.java)
        // Sends new banner data through the same ViewModel. The click must now open "p12", the
        // first page of the new data, so the banner's click handler follows the data it currently
        // shows.
        vm.bannerdata.value = Bannerdata("200", listOf(recommended("p12", "Travel Songs", 2), recommended("p1", "Love Classics", 4)), "", "1")
        TestApi.settle(200)
        assertEquals("p12", clickBanner())
    }

    @Test
    fun eachModeListsItsSongsWithTheirCount() {
        // 0: a recommended playlist, by id
        val rec = playlist(PlaylistEvent(playlist = recommended("p3", "Songs of Love", 5)), 5)
        // All five songs are listed, even those that cannot be played (see
        // playAllAndPlayOneQueueThePlayableSongs); the count text shows 5.
        assertEquals(listOf("Love Me Slow", "Endless Love", "Clover Fields", "Arcade Heart", "Paper Boats"), rec.shownSongs())
        assertEquals(rec.getString(R.string.playallcount, "5"), rec.text(R.id.playallcount))
        // 1: a site's playlist from the search
        val site = playlist(PlaylistEvent(mode = 1, site_id = "wave", site_name = "Wave FM",
            playlist = recommended("p22", "Chill Tide", 2)), 2)
        assertEquals(listOf("Static Love", "Low Tide"), site.shownSongs())
        assertEquals(site.getString(R.string.playallcount, "2"), site.text(R.id.playallcount))
        // 2: an own list from the database
        val mine = ownList("Road trip", 4242L, listOf(paperBoats, endlessLove))
        val own = playlist(PlaylistEvent(mode = 2, playlist = mine), 2)
        assertEquals(listOf("Paper Boats", "Endless Love"), own.shownSongs())
        assertEquals(own.getString(R.string.playallcount, "2"), own.text(R.id.playallcount))
        // 3: collected lists, a recommended one (by id) and a site's one (by its site)
        CollectUtil.insert(app, CollectBean().apply { playlist_id = "p5"; mine_id = 0; name = "Rainy Day"; num = 3; type = 1; isRecommend = true })
        CollectUtil.insert(app, CollectBean().apply { playlist_id = "p12"; mine_id = 0; sitetype_id = "tunes"; name = "Travel Songs"; num = 2; type = 1 })
        val collectedRec = playlist(PlaylistEvent(mode = 3, playlist = recommended("p5", "Rainy Day", 3)), 3)
        assertEquals(listOf("Summer Rain", "Grey Mornings", "Paper Boats"), collectedRec.shownSongs())
        // For a collected list, the collect label shows it as already collected.
        assertEquals(collectedRec.getString(R.string.collected), collectedRec.text(R.id.colltext))
        val collectedSite = playlist(PlaylistEvent(mode = 3, playlist = recommended("p12", "Travel Songs", 2)), 2)
        assertEquals(listOf("Paper Boats", "Night Train"), collectedSite.shownSongs())
        assertEquals(collectedSite.getString(R.string.playallcount, "2"), collectedSite.text(R.id.playallcount))
    }

    @Test
    fun collectAndUncollectShowInTheCollectionsTab() {
        val host = host()
        val tab = host.findViewById<TextView>(R.id.collsongtab)
        val page = playlist(PlaylistEvent(playlist = recommended("p5", "Rainy Day", 3)), 3)
        assertEquals(page.getString(R.string.collection), page.text(R.id.colltext))
        // Collects the recommended list. The collections tab title then changes to "(1)", and the
        // list shows up as a type-1 bean.
        page.findViewById<View>(R.id.collarea).performClick()
        host.findViewById<BottomNavigationView>(R.id.bottomnav).selectedItemId = R.id.collectionnav
        TestApi.waitFor { tab.text.toString() == host.getString(R.string.collectsonglist) + "(1)" }
        assertEquals(page.getString(R.string.collected), page.text(R.id.colltext))
        assertEquals(listOf("p5"), CollectUtil.query(app, 1).map { it.playlist_id })
        // A second click uncollects the list, so the tab title goes back to "(0)" and the label
        // back to "collection".
        page.findViewById<View>(R.id.collarea).performClick()
        TestApi.waitFor { tab.text.toString() == host.getString(R.string.collectsonglist) + "(0)" }
        assertEquals(page.getString(R.string.collection), page.text(R.id.colltext))
    }

    @Test
    fun playAllAndPlayOneQueueThePlayableSongs() {
        val page = playlist(PlaylistEvent(playlist = recommended("p3", "Songs of Love", 5)), 5)
        page.findViewById<View>(R.id.playarea).performClick()
        val all = startedPlay(page)
        // Of the five songs, only 1001 and 1006 go into the queue; play all sends no single song
        // (songData stays null).
        assertEquals(listOf("1001", "1006"), all.ids())
        assertNull(all.songData)
        page.row("Arcade Heart").findViewById<View>(R.id.songdetail).performClick()
        val one = startedPlay(page)
        // A single tapped song becomes songData, but the queue still holds only the playable
        // songs.
        assertEquals("1006", one.songData!!.songId)
        assertEquals(listOf("1001", "1006"), one.ids())
        // a paid song does not start the player
        page.row("Endless Love").findViewById<View>(R.id.songdetail).performClick()
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun songMenuAddsToOwnListsAndOpensAlbumAndSinger() {
        host()
        val page = playlist(PlaylistEvent(playlist = recommended("p3", "Songs of Love", 5)), 5)
        // Opens a row's options dialog, asserts that its entries are collection, album and singer,
        // in that order, and clicks the entry at the given index.
        fun menu(song: String, entry: Int) {
            page.row(song).findViewById<View>(R.id.options).performClick()
            val options = latestDialog().findViewById<RecyclerView>(R.id.optionrecyclerview).rows()
            assertEquals(listOf(R.string.collection, R.string.checkalbum, R.string.checksinger).map { page.getString(it) },
                options.map { it.text(R.id.tv_text) })
            options[entry].performClick()
        }
        // add to an own list (the favourites made by the collections tab)
        menu("Love Me Slow", 0)
        // The list picker's first row is the favourites list (mine_id 0) that host() made through
        // the collections tab; choosing it adds 1001 and raises that list's num to 1.
        val lists = latestDialog().findViewById<RecyclerView>(R.id.playlist)
        TestApi.waitFor { lists.rows().isNotEmpty() }
        lists.rows()[0].performClick()
        TestApi.waitFor { SongUtil.query(app, "0").map { it.song_id } == listOf("1001") }
        assertEquals(1L, CollectUtil.queryTwo(app, "0")[0].num)
        // add to a new list
        menu("Arcade Heart", 0)
        // Opens the new-list form from the picker; confirming makes a list named "Arcade" that
        // holds 1006 under its new mine_id.
        latestDialog().findViewById<View>(R.id.colltext).performClick()
        latestDialog().findViewById<EditText>(R.id.playlistname).setText("Arcade")
        confirm()
        TestApi.settle(200)
        val made = CollectUtil.query(app, 0).single { it.name == "Arcade" }
        assertEquals(listOf("1006"), SongUtil.query(app, made.mine_id.toString()).map { it.song_id })
        // album and singer
        menu("Arcade Heart", 1)
        // The album is looked up before the screen starts, so the test waits for the start.
        TestApi.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val album = shadowOf(page).nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, album.component!!.className)
        assertEquals("Arcade Live", album.getParcelableExtra<com.pelnevex.musicassistant.baseumodule.beandata.base.Album>("album")!!.name)
        menu("Arcade Heart", 2)
        TestApi.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        val singer = shadowOf(page).nextStartedActivity
        assertEquals(ArtistActivity::class.java.name, singer.component!!.className)
        assertEquals("Love Arcade", singer.getParcelableExtra<com.pelnevex.musicassistant.baseumodule.beandata.base.Artist>("artist")!!.name)
        // then those of another song: its own album and singer, not the ones looked up before
        menu("Love Me Slow", 1)
        TestApi.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals("Love Letters", shadowOf(page).nextStartedActivity.getParcelableExtra<com.pelnevex.musicassistant.baseumodule.beandata.base.Album>("album")!!.name)
        menu("Love Me Slow", 2)
        TestApi.waitFor { shadowOf(page).peekNextStartedActivity() != null }
        assertEquals("Aria Lovelace", shadowOf(page).nextStartedActivity.getParcelableExtra<com.pelnevex.musicassistant.baseumodule.beandata.base.Artist>("artist")!!.name)
    }

    /** A song without a site, or with no singer ids, offers the lookups but has nothing to look up: the screen stays usable. */
    @Test
    fun songMenuLookupWithNothingToLookUpLeavesNoLoadingOverlay() {
        val page = playlist(PlaylistEvent(playlist = recommended("p2", "Lovely Mornings", 3)), 3)
        // Three songs, each with nothing to look up: no site for the album lookup, site "melo"
        // with an empty artist id list for the singer lookup, and no site for the singer lookup.
        // After each one, the loading overlay must be hidden and no screen started.
        for ((site, option) in listOf(null to R.string.checkalbum, "melo" to R.string.checksinger, null to R.string.checksinger)) {
            // Positional SongData: the site is the 7th argument, the album id the 13th and the
            // artist ids the 14th. Without a site the artist ids are ["r5"]; with a site they are
            // empty.
            page.setupsongmenu(SongData(1, "x", "", "free", "", "Milo Grey", site, "Melo Music", "", "1007", "Grey Mornings",
                "", "a5", if (site == null) arrayListOf("r5") else arrayListOf()), 0, page.row("Grey Mornings"))
            latestDialog().findViewById<RecyclerView>(R.id.optionrecyclerview).rows().first { it.text(R.id.tv_text) == page.getString(option) }.performClick()
            TestApi.settle(200)
            assertEquals(View.GONE, page.findViewById<View>(R.id.loadingpage).visibility)
            assertNull(shadowOf(page).nextStartedActivity)
        }
    }

    /** Back from the player (or any screen opened on top), the page is as it was: its list is not built and fetched again. */
    @Test
    fun comingBackToThePageKeepsItsList() {
        val page = playlist(PlaylistEvent(playlist = recommended("p3", "Songs of Love", 5)), 5)
        val adapter = page.playlistadapter
        // controllers.last() is this PlaylistActivity. Going through pause, stop, restart and
        // resume must keep the same adapter and its five rows.
        controllers.last().pause().stop().restart().resume()
        assertTrue(adapter === page.playlistadapter)
        assertEquals(5, page.shownSongs().size)
    }

    @Test
    fun songMenuOffersTheSingerByArtistAndTheAlbumByAlbum() {
        val page = playlist(PlaylistEvent(playlist = recommended("p2", "Lovely Mornings", 3)), 3)
        // Builds the song menu for a song with the given album id and artist ids, returns its
        // labels, and dismisses the dialog before the next call.
        fun entries(albumid: String?, artistid: ArrayList<String>?): List<String> {
            page.setupsongmenu(SongData(1, "x", "", "free", "", "Milo Grey", "melo", "Melo Music", "", "1007", "Grey Mornings",
                "", albumid, artistid), 0, page.row("Grey Mornings"))
            return latestDialog().findViewById<RecyclerView>(R.id.optionrecyclerview).rows().map { it.text(R.id.tv_text) }
                .also { latestDialog().dismiss() }
        }
        val (c, al, si) = listOf(R.string.collection, R.string.checkalbum, R.string.checksinger).map { page.getString(it) }
        // Without an album id the album entry is left out; in the next line, without artist ids,
        // the singer entry is left out.
        assertEquals(listOf(c, si), entries(null, arrayListOf("r5")))
        assertEquals(listOf(c, al), entries("a5", null))
    }

    /** A row bound again to another song, as a recycled row is, shows that song: no icon for a free one, plain colours. */
    @Test
    fun aRecycledRowShowsItsNewSong() {
        fun song(canPlay: Int, pay: String) = SongData(canPlay, "x", "", pay, "", "Milo Grey", "melo", "Melo Music", "", "1007", "Grey Mornings", "", null, null)
        // Four songs bound in turn into one holder: can_play 0 and marked playing, free, paid
        // ("buy"), free.
        val adapter = playlistAdapter(arrayListOf(song(0, "free").apply { isPlaying = true }, song(1, "free"), song(1, "buy"), song(1, "free")))
        val row = TestApi.rowHolder(adapter)
        for (at in 0..3) {
            adapter.bindViewHolder(row, at)
            // The pay icon shows for the unplayable song (0) and the paid one (2) and hides for
            // the free ones (1, 3), i.e. visible exactly at the even positions.
            assertEquals(if (at % 2 == 0) View.VISIBLE else View.GONE, row.pay.visibility)
        }
        // After the last bind, a free song that is not playing, both texts are back to their plain
        // colours, so the playing song's colours did not stay on the reused row.
        assertEquals(app.getColor(R.color.colorfont), row.song.currentTextColor)
        assertEquals(app.getColor(R.color.subtext), row.singer.currentTextColor)
    }

    @Test
    fun clearingAnOwnListEmptiesIt() {
        val mine = ownList("Road trip", 4343L, listOf(paperBoats, endlessLove))
        val page = playlist(PlaylistEvent(mode = 2, playlist = mine), 2)
        val clear = page.findViewById<View>(R.id.collarea)
        // For an own list, the collect area is shown and works as "clean songs"; confirming
        // empties the screen, the list's rows in the database and the count.
        assertTrue(clear.isShown)
        assertEquals(page.getString(R.string.cleansong), page.text(R.id.colltext))
        clear.performClick()
        confirm()
        TestApi.waitFor { page.shownSongs().isEmpty() }
        assertTrue(SongUtil.query(app, "4343").isEmpty())
        assertEquals(page.getString(R.string.playallcount, "0"), page.text(R.id.playallcount))
    }

    @Test
    fun aCollectedListTurnsIntoAnOwnList() {
        // A collected recommended list, "p3", whose five songs include unplayable and paid ones;
        // the light-up area shows with two counts for the text, 2 and 1.
        CollectUtil.insert(app, CollectBean().apply { playlist_id = "p3"; mine_id = 0; name = "Songs of Love"; num = 5; type = 1; isRecommend = true })
        val page = playlist(PlaylistEvent(mode = 3, playlist = recommended("p3", "Songs of Love", 5)), 5)
        assertTrue(page.findViewById<View>(R.id.lightsongarea).isShown)
        assertEquals(page.getString(R.string.lightsongtext, "2", "1"), page.text(R.id.lightsongcontent))
        page.findViewById<View>(R.id.lightsongbtn).performClick()
        confirm()
        // Confirming finishes this screen and starts a new one for the result.
        TestApi.waitFor { page.isFinishing }
        // The same playlist_id now has a single bean of type 0, an own list, whose songs are saved
        // in list order under its mine_id.
        val bean = CollectUtil.queryOne(app, "p3").single()
        assertEquals(0, bean.type)
        assertEquals(listOf("1001", "1002", "1005", "1006", "1008"), SongUtil.query(app, bean.mine_id.toString()).map { it.song_id })
        val own = follow(page, PlaylistActivity::class.java)
        TestApi.waitFor { own.shownSongs().size == 5 }
        // The new screen treats the list as an own list, so it offers "clean songs".
        assertEquals(own.getString(R.string.cleansong), own.text(R.id.colltext))
    }

    @Test
    fun lightingUpMakesPaidAndUnplayableSongsPlayable() {
        val mine = ownList("Mixed", 4545L, listOf(endlessLove,
            saved("melo", "1005", "Clover Fields", "Glovebox", canPlay = 0), paperBoats))
        val page = playlist(PlaylistEvent(mode = 2, playlist = mine), 3)
        // The list has one paid song and one song with can_play 0, and the text gets 1 and 1.
        assertEquals(page.getString(R.string.lightsongtext, "1", "1"), page.text(R.id.lightsongcontent))
        page.findViewById<View>(R.id.lightsongbtn).performClick()
        confirm()
        TestApi.waitFor { page.isFinishing }
        // Lighting up swapped the paid 1002 for 2001 on "tunes" and the unplayable 1005 for 3001
        // on "wave". The playable Paper Boats stays 2003 on "tunes", and the list order is kept.
        assertEquals(listOf("2001" to "tunes", "3001" to "wave", "2003" to "tunes"),
            SongUtil.query(app, "4545").map { it.song_id to it.site_id })
        val again = follow(page, PlaylistActivity::class.java)
        TestApi.waitFor { again.shownSongs().size == 3 }
        // With nothing left to light up, the area is hidden, and play all queues all three songs.
        assertFalse(again.findViewById<View>(R.id.lightsongarea).isShown)
        again.findViewById<View>(R.id.playarea).performClick()
        assertEquals(listOf("2001", "3001", "2003"), startedPlay(again).ids())
    }
}
