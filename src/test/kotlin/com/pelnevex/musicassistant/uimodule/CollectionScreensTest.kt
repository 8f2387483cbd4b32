/*
 * Drives HostActivity's collections tab and the playlist import flow through real activities under
 * Robolectric, with data from the local MusicApiServer via TestApi. collectionsTab resets app
 * state, lets a test seed the database between create and start, and then selects the tab. page
 * finds the resumed child fragment, and rows lays out its RecyclerView and returns the row views.
 * Dialogs are reached through ShadowDialog, and other screens are built from the Intents the
 * shadows record, with results passed back by receiveResult. The import tests go from the tutorial
 * to the list screen to the naming screen, using either a pasted share text or a QR code read from
 * a picked image.
 */
package com.pelnevex.musicassistant.uimodule

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelnevex.musicassistant.TestApi
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlaylistEvent
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.activities.PlaylistActivity
import com.pelnevex.musicassistant.uimodule.activities.importsongs.ImportSongsListActivity
import com.pelnevex.musicassistant.uimodule.activities.importsongs.ImportSongsNamedActivity
import com.pelnevex.musicassistant.uimodule.activities.importsongs.ImportSongsTutorialActivity
import com.pelnevex.musicassistant.uimodule.adapters.importSonglistAdapter
import com.pelnevex.musicassistant.uimodule.fragments.collections.CollectionFragment
import com.pelnevex.musicassistant.uimodule.fragments.collections.CollectionlistFragment
import com.pelnevex.musicassistant.uimodule.fragments.collections.SelfCollectionlistFragment
import me.devilsen.czxing.ScanActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Job 6: the collections tab and the playlist import, driven through the real screens against the music API stand-in. */
@RunWith(RobolectricTestRunner::class)
class CollectionScreensTest {

    /**
     * Inserts the list as well as building it. sitetype_id is "mine" for type 0 and "melo" for any
     * other type, and pic is always empty.
     */
    private fun list(host: HostActivity, type: Int, name: String, playlistId: String, mineId: Long, num: Long) =
        CollectBean().apply {
            this.type = type; this.name = name; playlist_id = playlistId; mine_id = mineId; this.num = num
            sitetype_id = if (type == 0) "mine" else "melo"; pic = ""
            CollectUtil.insert(host, this)
        }

    /**
     * Kept so backToMain can run the same host through its lifecycle again after another screen
     * was opened.
     */
    private lateinit var controller: ActivityController<HostActivity>

    /** The main screen on the collections tab. */
    private fun collectionsTab(seed: (HostActivity) -> Unit = {}): HostActivity {
        // fresh comes before the build: it clears sticky events and the VMScope stores, so view
        // models from an earlier test are not reused.
        TestApi.fresh()
        // Only created at this point: seed runs between create and start, so its rows are in the
        // database before the activity starts.
        controller = Robolectric.buildActivity(HostActivity::class.java).create()
        seed(controller.get())
        val host = controller.start().resume().visible().get()
        // Selecting the navigation item switches to the collections tab, and the 300 ms settle
        // lets its fragments load.
        host.findViewById<BottomNavigationView>(R.id.bottomnav).selectedItemId = R.id.collectionnav
        TestApi.settle(300)
        return host
    }

    /** Back on the main screen after another screen was on top of it. */
    private fun backToMain() {
        // pause, stop, restart, start, resume is the sequence Android runs when a screen on top of
        // this one closes, so the host's resume path runs again.
        controller.pause().stop().restart().start().resume()
        // Twenty 20 ms steps of Robolectric's clock run the posted and delayed work before the
        // wall-clock settle.
        repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        TestApi.settle(300)
    }

    /**
     * single fails the test if the host holds no CollectionFragment or more than one.
     */
    private fun tab(host: HostActivity) = host.supportFragmentManager.fragments.filterIsInstance<CollectionFragment>().single()
    /**
     * The child fragment manager can hold both pages, and only the page on screen is resumed, so
     * last { isResumed } picks it.
     */
    private inline fun <reified T : Fragment> page(host: HostActivity) =
        tab(host).childFragmentManager.fragments.filterIsInstance<T>().last { it.isResumed }

    /** The row views of a page's list. */
    private fun rows(page: Fragment): List<View> {
        // Measured and laid out at 1080 by 4000 px so that every row of these short lists has a
        // bound holder; !! fails the test if one does not.
        val rv = page.requireView().findViewById<RecyclerView>(R.id.collectlist).also { layout(it) }
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }
    /**
     * Each row becomes "title count", for example "road trip 5首".
     */
    private fun texts(rows: List<View>) = rows.map {
        it.findViewById<TextView>(R.id.playlisttitle).text.toString() + " " + it.findViewById<TextView>(R.id.playlistcount).text
    }
    private fun tabText(host: HostActivity, id: Int) = tab(host).requireView().findViewById<TextView>(id).text.toString()

    @Test
    fun listsAndCountsFromTheDatabaseAndTappingAListOpensIt() {
        // Two lists of type 0 and two of type 1, so each header is expected to show (2).
        val host = collectionsTab {
            list(it, 0, "我喜欢的音乐", "0", 0, 2)
            list(it, 0, "road trip", "00", 111, 5)
            list(it, 1, "Morning Melo", "p3", 0, 4)
            list(it, 1, "Tunes Hits", "p11", 0, 3)
        }
        assertEquals("自建歌单(2)", tabText(host, R.id.minsongtab))
        assertEquals("收藏歌单(2)", tabText(host, R.id.collsongtab))
        val own = rows(page<SelfCollectionlistFragment>(host))
        assertEquals(listOf("我喜欢的音乐 2首", "road trip 5首"), texts(own))

        // The second own row opens PlaylistActivity with mode 2 and its mine_id, 111, as the
        // playlist id. A collected row opens it with mode 3 and its playlist_id.
        own[1].performClick()
        val event = openedPlaylist(host)
        assertEquals(2, event.mode)
        assertEquals("111", event.playlist.id)

        tab(host).requireView().findViewById<View>(R.id.collsongtab).performClick()
        TestApi.settle(300)
        val collected = rows(page<CollectionlistFragment>(host))
        assertEquals(listOf("Morning Melo 4首", "Tunes Hits 3首"), texts(collected))
        collected[0].performClick()
        val event2 = openedPlaylist(host)
        assertEquals(3, event2.mode)
        assertEquals("p3", event2.playlist.id)
        // back from another tab, the collected lists are still the page shown
        host.findViewById<BottomNavigationView>(R.id.bottomnav).selectedItemId = R.id.homenav
        TestApi.settle(300)
        host.findViewById<BottomNavigationView>(R.id.bottomnav).selectedItemId = R.id.collectionnav
        TestApi.settle(300)
        // Page 1 of the inner pager holds the collected lists, and the tab is expected to keep it
        // after leaving and coming back.
        assertEquals(1, tab(host).requireView().findViewById<ViewPager2>(R.id.pager).currentItem)
    }

    /** The playlist screen [host] started, and the sticky PlaylistEvent that it reads. */
    private fun openedPlaylist(host: HostActivity): PlaylistEvent {
        // Robolectric removes the Intent once nextStartedActivity returns it, so each call sees
        // only the activity started since the previous call.
        assertEquals(PlaylistActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        // The event is read from EventBus rather than from the Intent; fresh removed earlier
        // sticky events, so this one comes from this test.
        return EventBus.getDefault().getStickyEvent(PlaylistEvent::class.java)
    }

    /**
     * Returns the last dialog created, even one already dismissed, or null when none has been
     * created in this test.
     */
    private fun dialog() = ShadowDialog.getLatestDialog()
    private fun layout(rv: RecyclerView) {
        // EXACTLY specs fix the size whatever the view's own layout params ask for.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 4000)
    }
    /**
     * Names of the type-0 lists, in the order the query returns them.
     */
    private fun ownLists(host: HostActivity) = CollectUtil.query(host, 0).map { it.name }

    @Test
    fun newOwnListThroughItsDialogAndCancelLeavesNothing() {
        val host = collectionsTab()
        // Posted as a sticky event before PlaylistActivity is built, so the screen finds it on
        // creation: mode 1, site melo, playlist p3.
        EventBus.getDefault().postSticky(PlaylistEvent(mode = 1, site_id = "melo", site_name = "Melo",
            playlist = Playlist("", "", "", "p3", "", "", "", "Songs of Love", "5")))
        val screen = Robolectric.buildActivity(PlaylistActivity::class.java).setup().get()
        val songs = screen.findViewById<RecyclerView>(R.id.playlist)
        // Lays the list out again on every retry until the first song row, with its options
        // button, is bound after the songs arrive.
        TestApi.waitFor { layout(songs); songs.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.options) != null }
        songs.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.options).performClick()
        val menu = dialog().findViewById<RecyclerView>(R.id.optionrecyclerview).also { layout(it) }
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()      // "collect"
        TestApi.settle(200)
        val sheet = dialog()
        // Captured once the collect sheet is open, so only the dialog steps that follow can change
        // it.
        val before = ownLists(host)

        sheet.findViewById<View>(R.id.colltext).performClick()                   // "new list"
        val cancelled = dialog()
        cancelled.findViewById<TextView>(R.id.playlistname).text = "never made"
        // Cancel closes the name dialog and creates nothing, even though a name was typed.
        cancelled.findViewById<View>(R.id.newplaylistcancel).performClick()
        assertFalse(cancelled.isShowing)
        assertEquals(before, ownLists(host))

        sheet.findViewById<View>(R.id.colltext).performClick()
        val input = dialog()
        input.findViewById<TextView>(R.id.playlistname).text = "gym"
        // Confirming "gym" creates an own list that holds the row-0 song, 1001, stored under the
        // list's mine_id as a string.
        input.findViewById<View>(R.id.newplaylistconfirm).performClick()
        TestApi.settle(200)
        assertFalse(input.isShowing)
        val made = CollectUtil.query(host, 0).single { it.name == "gym" }
        assertEquals(listOf("1001"), SongUtil.query(host, made.mine_id.toString()).map { it.song_id })

        // The new list shows on the tab only after returning to the main screen, and the header
        // count grows by one.
        backToMain()
        val shown = texts(rows(page<SelfCollectionlistFragment>(host)))
        assertTrue("$shown", shown.contains("gym 1首"))
        assertEquals("自建歌单(${before.size + 1})", tabText(host, R.id.minsongtab))
    }

    @Test
    fun deleteThroughTheConfirmDialogButNeverTheFavourites() {
        val host = collectionsTab {
            list(it, 0, "我喜欢的音乐", "0", 0, 0)
            list(it, 0, "road trip", "00", 111, 1)
            list(it, 0, "study", "00", 222, 0)
            list(it, 1, "Songs of Love", "p3", 0, 5)
            SongUtil.insert(it, SongBean().apply { songlist_id = "111"; song_id = "1001"; site_id = "melo"; song = "Love Me Slow" })
        }
        val own = page<SelfCollectionlistFragment>(host)
        // The first row is the playlist "0" list, and a long press on it opens no dialog, so
        // dialog() is still null in this test.
        rows(own)[0].performLongClick()
        assertEquals(null, dialog())                                              // favourites: no dialog

        rows(own)[1].performLongClick()
        // Cancel in the confirm dialog leaves all three own lists.
        dialog().findViewById<View>(R.id.newplaylistcancel).performClick()
        assertEquals(3, rows(own).size)

        rows(own)[1].performLongClick()
        // Confirm removes road trip, the song rows stored under 111, and one from the header
        // count.
        dialog().findViewById<View>(R.id.newplaylistconfirm).performClick()
        TestApi.settle(200)
        assertEquals(listOf("我喜欢的音乐 0首", "study 0首"), texts(rows(own)))
        assertEquals(listOf("我喜欢的音乐", "study"), ownLists(host))
        assertEquals(0, SongUtil.query(host, "111").size)
        assertEquals("自建歌单(2)", tabText(host, R.id.minsongtab))

        // The same steps on the collected page: removing its only list leaves 0 rows and (0) in
        // the header.
        tab(host).requireView().findViewById<View>(R.id.collsongtab).performClick()
        TestApi.settle(300)
        val collected = page<CollectionlistFragment>(host)
        rows(collected)[0].performLongClick()
        dialog().findViewById<View>(R.id.newplaylistconfirm).performClick()
        TestApi.settle(200)
        assertEquals(0, rows(collected).size)
        assertEquals(0, CollectUtil.query(host, 1).size)
        assertEquals("收藏歌单(0)", tabText(host, R.id.collsongtab))
    }

    /** From the collections tab's import button to the tutorial screen. */
    private fun tutorial(host: HostActivity): ImportSongsTutorialActivity {
        // The import button starts the tutorial screen, which the test then builds from the
        // recorded Intent.
        tab(host).requireView().findViewById<View>(R.id.importsonglistbtn).performClick()
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ImportSongsTutorialActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ImportSongsTutorialActivity::class.java, intent).setup().get()
    }

    /** The tutorial's import button: the list screen for the link in the input. */
    private fun listScreen(tutorial: ImportSongsTutorialActivity): ImportSongsListActivity {
        tutorial.findViewById<View>(R.id.importsonglist).performClick()
        // The tutorial starts the list screen for a result, so the Intent is taken from
        // nextStartedActivityForResult.
        val started = shadowOf(tutorial).nextStartedActivityForResult
        assertEquals(ImportSongsListActivity::class.java.name, started.intent.component!!.className)
        return Robolectric.buildActivity(ImportSongsListActivity::class.java, started.intent).setup().get()
    }

    private fun songRows(list: ImportSongsListActivity): List<View> {
        val rv = list.findViewById<RecyclerView>(R.id.songlist)
        // Songs arrive from the server after setup, so the list is laid out only once the adapter
        // has rows.
        TestApi.waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
        layout(rv)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }
    private fun chosen(list: ImportSongsListActivity) = list.findViewById<TextView>(R.id.songinfo).text.toString()

    @Test
    fun importByAPastedShareLinkSavesTheChosenSongsAsANewList() {
        val host = collectionsTab()
        val tutorial = tutorial(host)
        // SHARE has the p3 link surrounded by other words, so the screen has to find the link
        // inside the text.
        tutorial.findViewById<EditText>(R.id.linkinput).setText(SHARE)
        val list = listScreen(tutorial)
        val rows = songRows(list)
        assertEquals(listOf("Love Me Slow", "Endless Love", "Clover Fields", "Arcade Heart", "Paper Boats"),
            rows.map { it.findViewById<TextView>(R.id.songname).text.toString() })
        // Of the five songs the header counts one unplayable and two paid, and none is chosen yet.
        assertEquals("其中1首无法播放，2首需要付费", list.findViewById<TextView>(R.id.titleinfo).text.toString())
        assertEquals("已选0/5首", chosen(list))
        // Ticking rows 0 and 3 chooses two songs, which are saved later as 1001 and 1006.
        rows[0].findViewById<CheckBox>(R.id.mutichoose).performClick()
        rows[3].findViewById<CheckBox>(R.id.mutichoose).performClick()
        assertEquals("已选2/5首", chosen(list))

        list.findViewById<View>(R.id.startimportbtn).performClick()
        // The naming screen is also started for a result; its result is passed back to the list
        // screen by hand below.
        val toNamed = shadowOf(list).nextStartedActivityForResult
        val named = Robolectric.buildActivity(ImportSongsNamedActivity::class.java, toNamed.intent).setup().get()
        val name = named.findViewById<EditText>(R.id.playlistname)
        // The name field starts with the source playlist's name.
        assertEquals("Songs of Love", name.text.toString())
        name.setText("")                                                        // no name: nothing is saved
        named.findViewById<View>(R.id.importbtn).performClick()
        assertEquals("请输入新建歌单名", ShadowToast.getTextOfLatestToast())
        assertFalse(named.isFinishing)
        name.setText("from a friend")
        named.findViewById<View>(R.id.importbtn).performClick()
        assertTrue(named.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(named).resultCode)
        // receiveResult delivers RESULT_OK to the list screen as Android would, and the list
        // screen then finishes.
        shadowOf(list).receiveResult(toNamed.intent, Activity.RESULT_OK, null)
        assertTrue(list.isFinishing)

        // If the new list is missing, the failure message shows the names of the own lists that
        // were found.
        val saved = CollectUtil.query(host, 0).singleOrNull { it.name == "from a friend" } ?: error("${ownLists(host)}")
        // num equals the number of chosen songs, 2, and the songs are compared as site/id pairs,
        // sorted so their stored order does not matter.
        assertEquals(2L, saved.num)
        assertEquals(listOf("melo/1001", "melo/1006"),
            SongUtil.query(host, saved.mine_id.toString()).map { it.site_id + "/" + it.song_id }.sorted())
        backToMain()
        val row = rows(page<SelfCollectionlistFragment>(host)).single {
            it.findViewById<TextView>(R.id.playlisttitle).text == "from a friend"
        }
        assertEquals("2首", row.findViewById<TextView>(R.id.playlistcount).text.toString())
        row.performClick()
        assertEquals(saved.mine_id.toString(), openedPlaylist(host).playlist.id)
    }

    @Test
    fun choosingSongsCountsEachRowAndChooseAll() {
        val host = collectionsTab()
        val tutorial = tutorial(host)
        tutorial.findViewById<EditText>(R.id.linkinput).setText(SHARE)
        val list = listScreen(tutorial)
        val rows = songRows(list)
        val all = list.findViewById<CheckBox>(R.id.chooseall)
        // Each tap is followed by a fresh read of the rows, since the adapter binds them again.
        fun tap(v: View) = v.performClick().also { songRows(list) }                  // each tap, then the rows redrawn
        // Choose all gives 5/5; unticking row 1 then leaves 4/5, with only that row's box cleared.
        tap(all)
        assertEquals("已选5/5首", chosen(list))
        tap(rows[1].findViewById<CheckBox>(R.id.mutichoose))
        assertEquals("已选4/5首", chosen(list))
        assertEquals(listOf(true, false, true, true, true), songRows(list).map { it.findViewById<CheckBox>(R.id.mutichoose).isChecked })
        // From 4 of 5 chosen, two taps on choose all are expected to end at 5/5, and one more to
        // clear the count to 0/5.
        tap(all)
        tap(all)
        assertEquals("已选5/5首", chosen(list))
        tap(all)
        assertEquals("已选0/5首", chosen(list))

        tutorial.findViewById<EditText>(R.id.linkinput).setText("")             // an empty link goes nowhere
        tutorial.findViewById<View>(R.id.importsonglist).performClick()
        assertEquals("请先粘贴歌单分享链接", ShadowToast.getTextOfLatestToast())
        tutorial.findViewById<EditText>(R.id.linkinput).setText("no link in here")
        // Text with no link still opens the list screen; the failure then shows as a toast there
        // and the list stays empty.
        val bad = listScreen(tutorial)
        TestApi.waitFor { ShadowToast.getTextOfLatestToast() == "歌单导入失败，请检查分享链接" }
        assertEquals(0, bad.findViewById<RecyclerView>(R.id.songlist).adapter?.itemCount ?: 0)
    }

    /** A row bound again after the list changed shows its new song and neither reports nor puts back the old one. */
    @Test
    fun aRowBoundAgainAfterTheListChangedKeepsItsNewSong() {
        // Builds songs directly, with the fourth argument set to "buy" or "free" as the pay field.
        fun song(id: String, pay: String) = SongData(1, id, "", pay, "", "Aria Lovelace", "melo", "Melo Music", "", id, "Song $id", "", null, null)
        val old = song("1002", "buy")
        val adapter = importSonglistAdapter(arrayListOf(old))
        val reported = ArrayList<SongData>()
        adapter.setOnChooseListener(object : importSonglistAdapter.onChooseListener {
            override fun onListChose(choselist: ArrayList<SongData>) { reported.addAll(choselist) }
            override fun onSingleChose(songData: SongData, position: Int) {}
        })
        val list = RecyclerView(RuntimeEnvironment.getApplication()).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        layout(list)
        // The holder bound to the old song at position 0.
        val row = list.findViewHolderForAdapterPosition(0) as importSonglistAdapter.ViewHolder
        // setList swaps in one chosen free song, and the next layout binds the same holder to it.
        adapter.setList(listOf(song("1001", "free").apply { isChose = true }))
        layout(list)
        // assertSame shows the holder was bound again rather than replaced, which is the case this
        // test covers.
        assertSame(row, list.findViewHolderForAdapterPosition(0))
        assertEquals(listOf("1001"), adapter.lists.map { it.songId })
        // The old bean stays unchosen, the checkbox follows the new bean's isChose, and the pay
        // badge is hidden for a free song.
        assertEquals(listOf(false, true, View.GONE), listOf(old.isChose, row.mutichoose.isChecked, row.pay.visibility))
        // The listener must never have received the old bean during the rebind.
        assertTrue(reported.none { it === old })
    }

    /** A gallery whose rows carry no file path column, as the system photo picker gives them; the image is read as a stream. */
    class Gallery : ContentProvider() {
        /**
         * The provider accepts every query and returns fixed values from the other methods.
         */
        override fun onCreate() = true
        /**
         * The cursor holds only DISPLAY_NAME, so a reader finds no file path column and has to
         * open the URI as a stream.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf("qr.png")) }
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    @Test
    fun importByAQrCodeReadFromAChosenImage() {
        val host = collectionsTab()
        // Encodes SHARE as a 300 by 300 QR code and paints it into a PNG in the cache directory.
        val matrix = QRCodeWriter().encode(SHARE, BarcodeFormat.QR_CODE, 300, 300)
        val image = BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB)
        // A set module becomes black (0) and every other pixel becomes white.
        for (x in 0 until 300) for (y in 0 until 300) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val png = File(host.cacheDir, "qr.png").also { ImageIO.write(image, "png", it) }
        val picked = Uri.parse("content://test.gallery/qr.png")
        // The provider answers queries for the test.gallery authority, and the shadow resolver
        // serves the PNG's bytes when the picked URI is opened.
        Robolectric.setupContentProvider(Gallery::class.java, "test.gallery")
        shadowOf(host.applicationContext.contentResolver).registerInputStreamSupplier(picked) { png.readBytes().inputStream() }

        val tutorial = tutorial(host)
        tutorial.findViewById<View>(R.id.qrcodescan).performClick()
        val toScan = shadowOf(tutorial).nextStartedActivity
        assertEquals(ScanActivity::class.java.name, toScan.component!!.className)
        val scan = Robolectric.buildActivity(ScanActivity::class.java, toScan).setup().get()
        // The album button is found by position: it is the second ImageView directly under the
        // scan screen's root layout.
        val album = (scan.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).let { root ->
            (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<ImageView>()[1]
        }
        album.performClick()
        val pick = shadowOf(scan).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Hands the picked URI back to the scan screen as a gallery would; the decoded text should
        // then appear in the tutorial's input.
        shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(picked))

        val link = tutorial.findViewById<EditText>(R.id.linkinput)
        // On timeout, the latest toast becomes the failure message, which shows why decoding
        // failed.
        try { TestApi.waitFor { link.text.toString() == SHARE } } catch (e: IllegalStateException) { error("${ShadowToast.getTextOfLatestToast()}") }
        assertEquals("二维码识别成功", ShadowToast.getTextOfLatestToast())
        val list = listScreen(tutorial)
        // The list screen receives the whole text unchanged as the sharelink extra, surrounding
        // words included.
        assertEquals(SHARE, list.intent.getStringExtra("sharelink"))
        assertEquals(5, songRows(list).size)
    }

    companion object {
        /**
         * A link surrounded by other words, used by both the pasted-text tests and the QR test.
         */
        const val SHARE = "check this list http://share.example/playlist/p3 from Melo Music"
    }
}
