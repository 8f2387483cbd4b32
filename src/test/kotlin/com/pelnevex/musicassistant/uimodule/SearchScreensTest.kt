package com.pelnevex.musicassistant.uimodule

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.HistoryUtil
import com.drarifen.customlibrary.db.dao.SongUtil
import com.google.android.material.tabs.TabLayout
import com.nex3z.flowlayout.FlowLayout
import com.pelnevex.musicassistant.TestApi
import com.pelnevex.musicassistant.TestApi.tap
import com.pelnevex.musicassistant.TestApi.views
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.baseumodule.eventbus.PlaylistEvent
import com.pelnevex.musicassistant.networkmodule.BaseUtil
import com.pelnevex.musicassistant.uimodule.activities.AlbumActivity
import com.pelnevex.musicassistant.uimodule.activities.ArtistActivity
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.activities.PlaylistActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchmoreAlbumsActivity
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchmoreArtistActivity
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchmorePlaylistsActivity
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchmoreSongsActivity
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchresultActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sublist.SearchSonglistAdapter
import com.pelnevex.musicassistant.uimodule.fragments.searchs.SearchAlbumResultFragment
import com.pelnevex.musicassistant.uimodule.fragments.searchs.SearchArtistResultFragment
import com.pelnevex.musicassistant.uimodule.fragments.searchs.SearchplaylistResultFragment
import com.pelnevex.musicassistant.uimodule.fragments.searchs.SearchsongResultFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Jobs 2 and 5 through the real screens against the music API stand-in: search from the main screen's
 * first tab, its four tabs and history, a site's "more", album and artist pages, and the song menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp") // a tall screen, so that every result row is laid out
class SearchScreensTest : ScreenTestBase() {
    private val sites = listOf("Melo Music", "Tunes Box", "Wave FM")

    @Test
    fun searchFillsFourTabsGroupedBySiteAndOpensEachResult() {
        val search = search("love")
        // songs: grouped by site, the first 3 hits of each; a tap plays the song in PlayActivity
        val songs = tab<SearchsongResultFragment>(search, 0)
        assertEquals(sites, texts(songs, R.id.sitenametext))
        assertEquals(listOf("Love Me Slow", "Endless Love", "Lovers Lane"), texts(site(songs, "Melo Music"), R.id.song))
        assertEquals(listOf("Endless Love", "Love Me Slow"), texts(site(songs, "Tunes Box"), R.id.song))
        tap(text(site(songs, "Wave FM"), "Static Love"))
        val play = shadowOf(search).nextStartedActivity
        assertEquals(PlayActivity::class.java.name, play.component!!.className)
        assertEquals(1, play.getIntExtra("mode", 0))
        val event = EventBus.getDefault().getStickyEvent(PlayEvent::class.java)
        assertEquals("3002", event.songData!!.songId)
        assertEquals(listOf("3002"), event.songlist!!.map { it.songId })
        // playlists: a tap opens that site's playlist in PlaylistActivity (mode 1)
        val playlists = tab<SearchplaylistResultFragment>(search, 1)
        assertEquals(sites, texts(playlists, R.id.sitenametext))
        assertEquals(listOf("Love Classics", "Lovely Mornings", "Songs of Love"), texts(site(playlists, "Melo Music"), R.id.playlisttitle))
        tap(text(site(playlists, "Tunes Box"), "Love on Tunes"))
        assertEquals(PlaylistActivity::class.java.name, shadowOf(search).nextStartedActivity.component!!.className)
        val pl = EventBus.getDefault().getStickyEvent(PlaylistEvent::class.java)
        assertEquals(listOf(1, "tunes", "p11"), listOf(pl.mode, pl.site_id, pl.playlist!!.id))
        // artists and albums
        val artists = tab<SearchArtistResultFragment>(search, 2)
        assertEquals(sites, texts(artists, R.id.sitenametext))
        assertEquals(listOf("Aria Lovelace", "The Lovebirds", "Love Arcade"), texts(site(artists, "Melo Music"), R.id.artistname))
        tap(text(site(artists, "Wave FM"), "Glovebox"))
        val artist = shadowOf(search).nextStartedActivity
        assertEquals(ArtistActivity::class.java.name, artist.component!!.className)
        assertEquals("r21", artist.getParcelableExtra<Artist>("artist")!!.id)
        assertEquals("wave", artist.getStringExtra("siteid"))
        val albums = tab<SearchAlbumResultFragment>(search, 3)
        assertEquals(sites, texts(albums, R.id.sitenametext))
        assertEquals(listOf("Endless"), texts(site(albums, "Tunes Box"), R.id.playlisttitle))
        tap(text(site(albums, "Tunes Box"), "Endless"))
        val album = shadowOf(search).nextStartedActivity
        assertEquals(AlbumActivity::class.java.name, album.component!!.className)
        assertEquals("a11", album.getParcelableExtra<Album>("album")!!.id)
        assertEquals(listOf("tunes", "Tunes Box"), listOf(album.getStringExtra("siteid"), album.getStringExtra("sitename")))
    }

    @Test
    fun historySearchesAgainAndClears() {
        search("love")
        search("grey")
        assertEquals(setOf("love", "grey"), HistoryUtil.queryAll(app).map { it.content }.toSet())
        // a new search screen lists the history, newest first; a chip searches again
        val screen = open(SearchresultActivity::class.java)
        val chips = screen.findViewById<FlowLayout>(R.id.searchhislayout)
        until { chips.childCount == 2 }
        assertEquals(listOf("grey", "love"), (0 until 2).map { (chips.getChildAt(it) as TextView).text.toString() })
        chips.getChildAt(1).performClick()
        assertEquals("love", screen.findViewById<EditText>(R.id.searchbar).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.resultarea).visibility)
        assertEquals(sites, texts(tab<SearchsongResultFragment>(screen, 0), R.id.sitenametext))
        // the clear icon empties the history
        screen.findViewById<View>(R.id.cleanhistory).performClick()
        until { screen.findViewById<View>(R.id.histitle).visibility == View.GONE }
        assertEquals(0, chips.childCount)
        assertTrue(HistoryUtil.queryAll(app).isNullOrEmpty())
    }

    @Test
    fun moreOpensTheSiteScreenWithAllItsResults() {
        val search = search("love")
        val expected = mapOf(
            0 to (SearchmoreSongsActivity::class.java to R.id.song),
            1 to (SearchmorePlaylistsActivity::class.java to R.id.playlisttitle),
            2 to (SearchmoreArtistActivity::class.java to R.id.artistname),
            3 to (SearchmoreAlbumsActivity::class.java to R.id.playlisttitle))
        val all = mapOf(
            0 to listOf("Love Me Slow", "Endless Love", "Lovers Lane", "Summer Rain", "Clover Fields", "Arcade Heart"),
            1 to listOf("Love Classics", "Lovely Mornings", "Songs of Love", "Glove Box Hits"),
            2 to listOf("Aria Lovelace", "The Lovebirds", "Love Arcade", "Glovebox"),
            3 to listOf("Love Letters", "Lovesick Radio", "Cloverleaf", "Arcade Live"))
        for ((i, target) in expected) {
            val fragment = when (i) {
                0 -> tab<SearchsongResultFragment>(search, 0)
                1 -> tab<SearchplaylistResultFragment>(search, 1)
                2 -> tab<SearchArtistResultFragment>(search, 2)
                else -> tab<SearchAlbumResultFragment>(search, 3)
            }
            site(fragment, "Melo Music").findViewById<View>(R.id.moresite).performClick()
            val intent = shadowOf(search).nextStartedActivity
            assertEquals(target.first.name, intent.component!!.className)
            assertEquals(listOf("melo", "Melo Music", "love"),
                listOf(intent.getStringExtra("siteid"), intent.getStringExtra("sitename"), intent.getStringExtra("keyword")))
            assertTrue(intent.getStringExtra("sitepicurl")!!.endsWith("/img/melo.png"))
            val more = open(target.first, intent)
            val root = more.window.decorView
            until { texts(root, target.second) == all[i] }
            assertEquals("Melo Music", more.findViewById<TextView>(R.id.sitenametext).text.toString())
        }
    }

    @Test
    fun albumListsItsSongsAndPlaysAllOrOne() {
        val search = search("love")
        val albums = tab<SearchAlbumResultFragment>(search, 3)
        tap(text(site(albums, "Melo Music"), "Love Letters"))
        val album = follow(search, AlbumActivity::class.java)
        val list = album.findViewById<RecyclerView>(R.id.playlist)
        until { texts(list, R.id.song) == listOf("Love Me Slow", "Endless Love") }
        assertEquals(app.getString(R.string.playallcount, "2"), album.findViewById<TextView>(R.id.playallcount).text.toString())
        // play all: only the free songs go to the player, with a notice that the others are skipped
        album.findViewById<View>(R.id.playarea).performClick()
        assertEquals(PlayActivity::class.java.name, shadowOf(album).nextStartedActivity.component!!.className)
        assertEquals(app.getString(R.string.copyrightbuytip), ShadowToast.getTextOfLatestToast())
        var event = EventBus.getDefault().getStickyEvent(PlayEvent::class.java)
        assertNull(event.songData)
        assertEquals(listOf("1001"), event.songlist!!.map { it.songId })
        // play one; a paid song does not start the player
        row(list, 0).findViewById<View>(R.id.songdetail).performClick()
        assertEquals(PlayActivity::class.java.name, shadowOf(album).nextStartedActivity.component!!.className)
        event = EventBus.getDefault().getStickyEvent(PlayEvent::class.java)
        assertEquals("1001", event.songData!!.songId)
        row(list, 1).findViewById<View>(R.id.songdetail).performClick()
        assertNull(shadowOf(album).nextStartedActivity)
        assertEquals(app.getString(R.string.copyrightbuycantplay), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun artistListsItsSongsAndPlaysOne() {
        val search = search("love")
        val artists = tab<SearchArtistResultFragment>(search, 2)
        tap(text(site(artists, "Melo Music"), "Aria Lovelace"))
        val artist = follow(search, ArtistActivity::class.java)
        assertEquals("Aria Lovelace", artist.findViewById<TextView>(R.id.singername).text.toString())
        val list = artist.findViewById<RecyclerView>(R.id.playlist)
        until { texts(list, R.id.song) == listOf("Love Me Slow", "Endless Love", "Summer Rain") }
        row(list, 2).findViewById<View>(R.id.songdetail).performClick()
        assertEquals(PlayActivity::class.java.name, shadowOf(artist).nextStartedActivity.component!!.className)
        val event = EventBus.getDefault().getStickyEvent(PlayEvent::class.java)
        assertEquals("1004", event.songData!!.songId)
        assertEquals(listOf("1001", "1004"), event.songlist!!.map { it.songId })
    }

    /** The song menu of the search results, the artist page and the album page: an own list or a new one gets the song. */
    @Test
    fun songMenuCollectsIntoANewListThenAnOwnList() {
        val melo = site(tab<SearchsongResultFragment>(search("love"), 0), "Melo Music")
        // a new list, named in the dialog, gets the song
        collect(row(melo, 0), "Road trip", new = true)
        assertEquals(listOf("1001"), songsIn("Road trip"))
        // the sheet lists the own lists (the favourites list made on first use, then Road trip, then more than the sheet
        // shows at once); it starts at the first list whichever song row the menu belongs to (not scrolled to the row's
        // position), and a row gets the song
        repeat(16) { i ->
            CollectUtil.insert(app, CollectBean().apply {
                playlist_id = "00"; mine_id = 100L + i; sitetype_id = "mine"; name = "List $i"; pic = ""; num = 0L; type = 0
            })
        }
        collect(row(melo, 2), "Road trip")
        assertEquals(listOf("1001", "1003"), songsIn("Road trip"))
        assertEquals(2L, CollectUtil.query(app, 0).single { it.name == "Road trip" }.num)
        val artist = open(ArtistActivity::class.java, Intent().putExtra("siteid", "melo").putExtra("sitename", "Melo Music")
            .putExtra("artist", Artist("r1", "Aria Lovelace", null))).findViewById<RecyclerView>(R.id.playlist)
        until { texts(artist, R.id.song).size == 3 }
        collect(row(artist, 2), "Road trip")
        assertEquals(listOf("1001", "1003", "1004"), songsIn("Road trip"))
        val album = open(AlbumActivity::class.java, Intent().putExtra("siteid", "melo").putExtra("sitename", "Melo Music")
            .putExtra("album", Album("a2", "Lovesick Radio", null, null, null, "The Lovebirds", null))).findViewById<RecyclerView>(R.id.playlist)
        until { texts(album, R.id.song) == listOf("Lovers Lane", "Summer Rain") }
        collect(row(album, 1), "Rainy days", new = true)
        assertEquals(listOf("1004"), songsIn("Rainy days"))
    }

    /** The menu's album and singer lookups open the album or singer of the song asked for, also the second time. */
    @Test
    fun songMenuOpensTheAlbumAndSingerOfEachSong() {
        val search = search("love")
        val melo = site(tab<SearchsongResultFragment>(search, 0), "Melo Music")
        for ((at, album, singer) in listOf(Triple(0, "a1", "r1"), Triple(2, "a2", "r2"))) {
            menu(row(melo, at), R.string.checkalbum)
            until { shadowOf(search).peekNextStartedActivity() != null }
            assertEquals(album, shadowOf(search).nextStartedActivity.getParcelableExtra<Album>("album")!!.id)
            menu(row(melo, at), R.string.checksinger)
            until { shadowOf(search).peekNextStartedActivity() != null }
            assertEquals(singer, shadowOf(search).nextStartedActivity.getParcelableExtra<Artist>("artist")!!.id)
        }
        // the album and artist pages, which then hide their loading overlay
        val album = open(AlbumActivity::class.java, Intent().putExtra("siteid", "melo").putExtra("sitename", "Melo Music")
            .putExtra("album", Album("a2", "Lovesick Radio", null, null, null, "The Lovebirds", null)))
        val list = album.findViewById<RecyclerView>(R.id.playlist)
        until { texts(list, R.id.song) == listOf("Lovers Lane", "Summer Rain") }
        menu(row(list, 1), R.string.checksinger)
        until { shadowOf(album).peekNextStartedActivity() != null }
        assertEquals("r2", shadowOf(album).nextStartedActivity.getParcelableExtra<Artist>("artist")!!.id)
        assertEquals(View.GONE, album.findViewById<View>(R.id.loadingpage).visibility)
        // songs of other albums and singers in the same page's menu: each opens its own, not the one looked up before
        fun lookUp(option: Int, albumId: String, singerId: String): Intent {
            album.setupsongmenu(SongData(1, "x", "", "free", "", "", "melo", "Melo Music", "", "1001", "Love Me Slow", "",
                albumId, arrayListOf(singerId)), 0, row(list, 0))
            tap(text(popup(), app.getString(option)))
            until { shadowOf(album).peekNextStartedActivity() != null }
            return shadowOf(album).nextStartedActivity
        }
        assertEquals("r1", lookUp(R.string.checksinger, "a1", "r1").getParcelableExtra<Artist>("artist")!!.id)
        assertEquals("a1", lookUp(R.string.checkalbum, "a1", "r1").getParcelableExtra<Album>("album")!!.id)
        assertEquals("a2", lookUp(R.string.checkalbum, "a2", "r2").getParcelableExtra<Album>("album")!!.id)
        nothingToLookUp(album) { album.setupsongmenu(it, 0, row(list, 0)) }
        val artist = open(ArtistActivity::class.java, Intent().putExtra("siteid", "melo").putExtra("sitename", "Melo Music")
            .putExtra("artist", Artist("r1", "Aria Lovelace", null)))
        val songsOfR1 = artist.findViewById<RecyclerView>(R.id.playlist)
        until { texts(songsOfR1, R.id.song).size == 3 }
        for ((at, albumId) in listOf(0 to "a1", 2 to "a2")) {
            menu(row(songsOfR1, at), R.string.checkalbum)
            until { shadowOf(artist).peekNextStartedActivity() != null }
            assertEquals(albumId, shadowOf(artist).nextStartedActivity.getParcelableExtra<Album>("album")!!.id)
            assertEquals(View.GONE, artist.findViewById<View>(R.id.loadingpage).visibility)
        }
        for ((at, singerId) in listOf(0 to "r1", 2 to "r2")) {
            menu(row(songsOfR1, at), R.string.checksinger)
            until { shadowOf(artist).peekNextStartedActivity() != null }
            assertEquals(singerId, shadowOf(artist).nextStartedActivity.getParcelableExtra<Artist>("artist")!!.id)
        }
        nothingToLookUp(artist) { artist.setupsongmenu(it, 0, row(songsOfR1, 0)) }
    }

    /** A song without its site, or without singer ids, has nothing to look up: the page's loading overlay goes again. */
    private fun nothingToLookUp(page: Activity, menu: (SongData) -> Unit) {
        for ((site, option) in listOf(null to R.string.checkalbum, null to R.string.checksinger, "melo" to R.string.checksinger)) {
            menu(SongData(1, "x", "", "free", "", "", site, "Melo Music", "", "1001", "Love Me Slow", "", "a1",
                if (site == null) arrayListOf("r1") else arrayListOf()))
            tap(text(popup(), app.getString(option)))
            assertEquals(View.GONE, page.findViewById<View>(R.id.loadingpage).visibility)
            assertNull(shadowOf(page).nextStartedActivity)
        }
    }

    /** The more-songs screen's own song menu: collect into a new list and an own list, open a song's album and singer. */
    @Test
    fun moreSongsMenuCollectsAndOpensTheAlbumAndSinger() {
        val more = open(SearchmoreSongsActivity::class.java, Intent().putExtra("siteid", "melo").putExtra("sitename", "Melo Music")
            .putExtra("sitepicurl", "${BaseUtil.baseUrl}img/melo.png").putExtra("keyword", "love"))
        val songs = more.window.decorView
        until { texts(songs, R.id.song).size == 6 }
        collect(row(songs, 0), "Road trip", new = true)
        collect(row(songs, 2), "Road trip")
        until { songsIn("Road trip") == listOf("1001", "1003") }
        menu(row(songs, 2), R.string.checkalbum)
        until { shadowOf(more).peekNextStartedActivity() != null }
        assertEquals("a2", shadowOf(more).nextStartedActivity.getParcelableExtra<Album>("album")!!.id)
        menu(row(songs, 2), R.string.checksinger)
        until { shadowOf(more).peekNextStartedActivity() != null }
        assertEquals("r2", shadowOf(more).nextStartedActivity.getParcelableExtra<Artist>("artist")!!.id)
        TestApi.settle()
        assertNull(shadowOf(more).nextStartedActivity)
    }

    /** A song row bound again to a free, playable song, as a recycled row is, hides the pay or copyright icon. */
    @Test
    fun aRecycledSongRowHidesTheIconForAFreeSong() {
        fun song(canPlay: Int, pay: String) = SongData(canPlay, "x", "", pay, "", "Aria Lovelace", "melo", "Melo Music", "", "1001", "Love Me Slow", "", null, null)
        val adapter = SearchSonglistAdapter(arrayListOf(song(1, "buy"), song(1, "free"), song(0, "free"), song(1, "free")))
        val row = TestApi.rowHolder(adapter)
        for (at in 0..3) {
            adapter.bindViewHolder(row, at)
            assertEquals(if (at % 2 == 0) View.VISIBLE else View.GONE, row.pay.visibility)
        }
    }

    /** An album the site does not have: a notice, and the album page is usable again. */
    @Test
    fun albumPageRecoversFromAMissingAlbum() {
        val album = open(AlbumActivity::class.java, Intent().putExtra("siteid", "melo").putExtra("sitename", "Melo Music")
            .putExtra("album", Album("a1", "Love Letters", null, null, null, "Aria Lovelace", null)))
        val list = album.findViewById<RecyclerView>(R.id.playlist)
        until { texts(list, R.id.song).size == 2 }
        // from now on the site answers without content, as for an album it no longer has
        val gone = TestApi.noContentServer()
        BaseUtil.baseUrl = "http://127.0.0.1:${gone.address.port}/"
        try {
            menu(row(list, 0), R.string.checkalbum)
            until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.noalbum) }
        } finally {
            gone.stop(0)
        }
        assertEquals(View.GONE, album.findViewById<View>(R.id.loadingpage).visibility)
        assertNull(shadowOf(album).nextStartedActivity)
    }

    // ---- driving the screens ----

    /** From the main screen: the search tab opens the search screen, where the keyword is typed and searched. */
    private fun search(keyword: String): SearchresultActivity {
        val host = open(HostActivity::class.java)
        host.findViewById<View>(R.id.searcharea).performClick()
        val screen = follow(host, SearchresultActivity::class.java)
        val bar = screen.findViewById<EditText>(R.id.searchbar)
        bar.setText(keyword)
        bar.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        until { HistoryUtil.queryAll(app)?.any { it.content == keyword } == true }
        return screen
    }

    /** Selects the result tab and waits for its site rows. */
    private inline fun <reified F : Fragment> tab(screen: FragmentActivity, index: Int): View {
        screen.findViewById<TabLayout>(R.id.tab).getTabAt(index)!!.select()
        var view: View? = null
        until {
            view = screen.supportFragmentManager.fragments.lastOrNull { it is F && it.isResumed }?.view
            view != null && texts(view!!, R.id.sitenametext).size == sites.size
        }
        return view!!
    }

    /** The result row of a site (its head and its items). */
    private fun site(root: View, name: String): View =
        generateSequence(text(root, name) as View) { it.parent as? View }.first { it.findViewById<View>(R.id.itemlist) != null }

    /** Row [index] of a site's items or of a song list. */
    private fun row(root: View, index: Int): View {
        val list = if (root is RecyclerView) root else root.findViewById(R.id.itemlist)
        until { list.findViewHolderForAdapterPosition(index) != null }
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    /** Opens a song row's menu and picks [option]. */
    private fun menu(row: View, option: Int) {
        (row.findViewById<View>(R.id.more) ?: row.findViewById(R.id.options)).performClick()
        tap(text(popup(), app.getString(option)))
    }

    /** Picks "collect" in a song row's menu: then the own list [list] in the sheet, or a new list named [list]. */
    private fun collect(row: View, list: String, new: Boolean = false) {
        menu(row, R.string.collection)
        if (!new) {
            tap(text(popup().findViewById<RecyclerView>(R.id.playlist), list))
            return
        }
        popup().findViewById<View>(R.id.colltext).performClick()
        val named = ShadowDialog.getLatestDialog()
        named.findViewById<EditText>(R.id.playlistname).setText(list)
        named.findViewById<View>(R.id.newplaylistconfirm).performClick()
        until { !named.isShowing }
    }

    private fun songsIn(list: String) =
        SongUtil.query(app, CollectUtil.query(app, 0).single { it.name == list }.mine_id.toString()).map { it.song_id }.sorted()

    /** The content of the popup or dialog shown last. */
    private fun popup(): View {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        until { dialog.isShowing }
        return dialog.window!!.decorView
    }

    /** Taps [v] as a finger would: the tap goes to the view (or row) that listens for it. */
    private fun texts(root: View, id: Int) = views(root).filter { it.id == id && it.isShown }.map { (it as TextView).text.toString() }

    private fun text(root: View, text: String): View {
        until { views(root).any { it is TextView && it.isShown && it.text.toString() == text } }
        return views(root).first { it is TextView && it.isShown && it.text.toString() == text }
    }

    /** Runs the main looper (with its frames) until [done] holds, 10 s at most. */
    private fun until(done: () -> Boolean) = TestApi.waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        done()
    }
}
