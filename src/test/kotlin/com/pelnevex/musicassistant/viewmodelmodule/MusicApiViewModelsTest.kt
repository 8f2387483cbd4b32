/*
 * Robolectric tests that run the app's search, playlist, banner, play, misc, import and collection
 * ViewModels against a MusicApiServer on a loopback port and check the ids, counts and text each
 * reply delivers. Before each test, the server's base URL is written into BaseUtil.baseUrl, which
 * is the address the network layer uses. Each test starts its jobs on new ViewModels and then
 * blocks in waitFor or await. These idle the main looper, so results posted to the main thread
 * reach the StateLiveData fields before the asserts read them.
 */
package com.pelnevex.musicassistant.viewmodelmodule

import android.app.Activity
import android.os.Looper
import com.drarifen.customlibrary.db.dao.SongUtil
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.play.Lrcdata
import com.pelnevex.musicassistant.networkmodule.BaseUtil
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.networkmodule.retrofit.MusicRetrofitCallback
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import musicapi.MusicApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import retrofit2.Call
import retrofit2.Response
import java.net.ServerSocket

/** The ViewModels' network jobs, answered by the music API stand-in on a loopback port. */
@RunWith(RobolectricTestRunner::class)
class MusicApiViewModelsTest {
    companion object {
        /**
         * Started lazily on first access and then kept for the whole class, so every test talks to
         * the same server and sees the same data.
         */
        val server by lazy { MusicApiServer().start() }
    }

    @Before
    fun pointAtServer() {
        // Repeated before every test because failedRequestReachesErrorState points baseUrl at a
        // closed port, and later tests would otherwise inherit that address.
        BaseUtil.baseUrl = server.baseUrl
    }

    /** Answers come back on the main thread, so the main looper is idled until [done] holds. */
    private fun waitFor(done: () -> Boolean) {
        // Ten-second budget. When it runs out, check throws IllegalStateException("no answer in
        // time") instead of looping forever. At 10 ms a round, that is roughly a thousand polls.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "no answer in time" }
            // Runs the tasks already posted to the main looper, which is where the network
            // callbacks deliver their results. The sleep then gives the background call threads
            // time to finish.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun <T> StateLiveData<T>.await(): T {
        // An Error state never meets this condition, so a failed request ends in the timeout
        // rather than returning a value.
        waitFor { state.value == StateLiveData.State.Success && value != null }
        return value!!
    }

    @Test
    fun searchGroupsBySiteAndMoreGivesTheWholeSite() {
        val vm = SearchViewModel().apply {
            // All eight requests are sent before any await, so they run together. Each "more" call
            // names one site and is expected to return a single group.
            getSearchsongs("love"); getSearchmoresongs("love", "melo")
            getSearchplaylists("love"); getSearchmoreplaylists("love", "melo")
            getSearchartists("love"); getSearchmoreartists("love", "melo")
            getSearchalbums("love"); getmoreSearchalbums("love", "melo")
        }
        val sites = listOf("melo", "tunes", "wave")
        val songs = vm.searchsongsdata.await().content
        assertEquals(sites, songs.map { it.siteId })
        // The plain search caps each site group at three songs, while the "more" call for melo
        // below returns all six.
        assertEquals(listOf("1001", "1002", "1003"), songs[0].songs.map { it.songId })
        assertEquals(listOf("1001", "1002", "1003", "1004", "1005", "1006"),
            vm.searchmoresongsdata.await().content.single().songs.map { it.songId })
        val lists = vm.searchplaylistdata.await().content!!
        assertEquals(sites, lists.map { it.siteId })
        assertEquals(listOf("p1", "p2", "p3"), lists[0].playlists.map { it.id })
        assertEquals(listOf("p1", "p2", "p3", "p4"), vm.searchmoreplaylistdata.await().content!!.single().playlists.map { it.id })
        val artists = vm.searchArtistssdata.await().content!!
        assertEquals(sites, artists.map { it.siteId })
        assertEquals(listOf("r1", "r2", "r3"), artists[0].artists!!.map { it.id })
        assertEquals(listOf("r1", "r2", "r3", "r4"), vm.searchmoreArtistssdata.await().content!!.single().artists!!.map { it.id })
        val albums = vm.searchAlbumsdata.await().content
        assertEquals(sites, albums.map { it.siteId })
        assertEquals(listOf("a1", "a2", "a3"), albums[0].albums!!.map { it.id })
        assertEquals(listOf("a1", "a2", "a3", "a4"), vm.searchmoreAlbumsdata.await().content.single().albums!!.map { it.id })
    }

    @Test
    fun albumAndArtistInfoAndSongs() {
        val vm = SearchViewModel().apply {
            // The album and the artist are both looked up by their id on the melo site, and their
            // song lists come from separate calls.
            getAlbumInfo("melo", "a1"); getAlbumsongs("melo", "a1"); getArtistInfo("melo", "r1"); getartistsongs("melo", "r1")
        }
        assertEquals("Love Letters" to 2, vm.albumInfodata.await().let { it.name to it.songCount })
        assertEquals(listOf("1001", "1002"), vm.singlepalbumdata.await().content.map { it.songId })
        assertEquals("Aria Lovelace", vm.artistInfodata.await().name)
        assertEquals(listOf("1001", "1002", "1004"), vm.singleartistdata.await().content.map { it.songId })
    }

    @Test
    fun playlistSongsAndTheirPages() {
        val site = SearchViewModel().apply { getPlaylistSongs("melo", "p1") }
        // The arguments are playlist id, page and page size. Page 1 with size 2 covers items 1–2
        // of p3, and page 2 covers items 3–4. Per the import test, p3 holds 1001, 1002, 1005,
        // 1006, 1008, which is why page 2 is 1005 and 1006.
        val page1 = PlaylistViewModel().apply { loadsongfplaylist("p3", 1, 2) }
        val page2 = PlaylistViewModel().apply { loadsongfplaylist("p3", 2, 2) }
        assertEquals(listOf("1001", "1002", "1003", "1005"), site.singleplaylistdata.await().content.map { it.songId })
        assertEquals(listOf("1001", "1002"), page1.songfplaylistlivedata.await().map { it.songId })
        assertEquals(listOf("1005", "1006"), page2.songfplaylistlivedata.await().map { it.songId })
    }

    @Test
    fun lightenSongsFindsFreeCopiesUnderTheSentIds() {
        // the locked songs of a list, as an own list holds them (the id is the row id)
        val locked = SearchViewModel().apply { getPlaylistSongs("tunes", "p11") }.singleplaylistdata.await().content
            .filter { it.canPlay == 0 || it.payPlay == "buy" }.mapIndexed { i, s ->
                SongData(s.canPlay, "${21 + i}", "", s.payPlay, s.picUrl, s.singerName, s.siteId, "", "", s.songId, s.songName, s.streamUrl, null, null)
            }
        // Two songs of p11 pass the filter and get row ids 21 and 22. The lookup is expected to
        // find one free copy and miss the other, giving success 1, failed 1, total 2.
        val content = PlaylistViewModel().apply { lightsongs(ArrayList(locked)) }.lightsongdata.await().content
        assertEquals(listOf(1, 1, 2), listOf(content.successCount, content.failedCount, content.totalCount))
        // The copy that was found keeps the row id that was sent (21), but carries the free copy's
        // site and song id (melo, 1001), with canPlay 1 and payPlay "free".
        assertEquals(listOf("21 melo 1001 1 free"),
            content.data!!.map { "${it.id} ${it.siteId} ${it.songId} ${it.canPlay} ${it.payPlay}" })
    }

    @Test
    fun bannerAndRecommendedPlaylists() {
        val vm = RecommbannerViewModel().apply { loadBannerPlaylist(); loadRecommPlaylists() }
        assertEquals(listOf("p1", "p21", "p12"), vm.bannerdata.await().content!!.map { it.id })
        // Each entry is matched on id and song count in the order served, so both a reordering and
        // a wrong count fail the test.
        assertEquals(listOf("p3 5", "p11 4", "p22 2", "p5 3", "p2 3"), vm.recomlivedata.await().map { "${it.id} ${it.songCount}" })
    }

    @Test
    fun songStreamAndLyrics() {
        val vm = playViewModel().apply { loadsong("melo", "1001") }
        // The stream URL the server returns is expected to be built on its own base URL, so it
        // points back at the same loopback server.
        assertEquals(server.baseUrl + "media/1001.wav", vm.songlivedata.await().streamUrl)
        var lrc: String? = null
        // Lyrics are fetched directly through the Retrofit interface with no ViewModel. If the
        // call fails, onFailure leaves lrc null, and waitFor times out.
        MaNetworkManager.init().create(GetRequestInterface::class.java).getLrcData("melo", "1001")
            .enqueue(object : MusicRetrofitCallback<Lrcdata>() {
                override fun onResponse(call: Call<Lrcdata>, response: Response<Lrcdata>) { lrc = response.body()?.content }
                override fun onFailure(call: Call<Lrcdata>, t: Throwable) {}
            })
        waitFor { lrc != null }
        assertTrue(lrc!!.startsWith("[00:00.00]Love Me Slow - Aria Lovelace\n[00:01.00]"))
    }

    @Test
    fun declarationAndFeedback() {
        val vm = MiscViewModel().apply { getaboutcontent(); postFeedback("Great app", "me@x.org") }
        assertTrue(vm.aboutdata.await().content!!.contains("<h3>Declaration</h3>"))
        assertEquals("Feedback from me@x.org received: Great app", vm.feedbackdata.await().content)
    }

    @Test
    fun importByShareLink() {
        // The share link sits inside other text. The test expects the playlist id p3 to be found
        // in it and that list to be loaded.
        val vm = ImportSongsViewModel().apply { obtainImportSongs("check this list http://share.example/playlist/p3 from Melo Music") }
        val content = vm.importsongdata.await().content!!
        assertEquals("Songs of Love", content.playlistName)
        assertEquals(listOf("1001", "1002", "1005", "1006", "1008"), content.songs!!.map { it.songId })
    }

    @Test
    fun failedRequestReachesErrorState() {
        val vm = SearchViewModel().apply { getAlbumInfo("melo", "nope") }
        waitFor { vm.albumInfodata.state.value == StateLiveData.State.Error }
        // an error answer is not cached as the reply: asked again, it is not delivered as a result
        repeat(2) {
            val again = SearchViewModel().apply { getPlaylistSongs("melo", "nope") }
            waitFor { again.singleplaylistdata.state.value == StateLiveData.State.Error }
            assertNull(again.singleplaylistdata.value)
        }
        // no server: the requests that posted loading report the failure
        BaseUtil.baseUrl = "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
        val recomm = RecommbannerViewModel().apply { loadRecommPlaylists() }
        val misc = MiscViewModel().apply { getaboutcontent(); postFeedback("Great app", "me@x.org") }
        val light = PlaylistViewModel().apply { lightsongs(arrayListOf()) }
        for (state in listOf(recomm.recomlivedata.state, misc.aboutdata.state, misc.feedbackdata.state, light.lightsongdata.state)) {
            waitFor { state.value == StateLiveData.State.Error }
        }
    }

    @Test
    fun aSecondCountdownCountsFromItsOwnTime() {
        val vm = MiscViewModel().apply { setCountTimer(1000) }
        waitFor { vm.countimerdone.value == true }
        // The first countdown left the flag true. Clearing it makes the next wait depend on the
        // second countdown.
        vm.countimerdone.value = null
        val left = ArrayList<Long>()
        // observeForever first delivers the value already held, which is 1000 left over from the
        // first countdown. Then come the second run's ticks, 3000, 2000 and 1000, giving the
        // expected list of four.
        vm.countimerSec.observeForever { left.add(it) }
        vm.setCountTimer(3000)
        waitFor { vm.countimerdone.value == true }
        assertEquals(listOf(1000L, 3000L, 2000L, 1000L), left)
    }

    @Test
    fun aSongListSavedAtOnceKeepsTheSongIds() {
        // A real Activity is built as the Context the database helpers need.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val songs = SearchViewModel().apply { getPlaylistSongs("melo", "p1") }.singleplaylistdata.await().content
        // The songs are saved under list id 7, and the query reads that list back by the string
        // "7".
        CollectionViewModel().apply { saveSonglisttoDB(activity, ArrayList(songs), 7) }.saveSonglistData.await()
        assertEquals(songs.map { it.songId }, SongUtil.query(activity, "7").map { it.song_id })
    }
}
