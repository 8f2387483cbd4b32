/*
 * Exercises CollectUtil, SongUtil and HistoryUtil against SQLite on Robolectric's application. The
 * two helpers build CollectBean and SongBean objects with fixed field values. Each test inserts
 * rows, reads them back through the query methods, and checks row ids, order and counts. The exact
 * counts assume that every test starts from an empty database.
 */
package com.drarifen.customlibrary.db.dao

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's SQLite layer: song lists, their songs and the search history. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DaoTest {
    /**
     * A getter rather than a stored value, so the application is looked up on each use, after
     * Robolectric has created it for the running test.
     */
    private val ctx get() = RuntimeEnvironment.getApplication()

    /**
     * mine is nullable: the first test stores null for a type-1 list and expects null to come
     * back, not 0.
     */
    private fun list(playlist: String, mine: Long?, type: Int, num: Long) = CollectBean().apply {
        playlist_id = playlist; mine_id = mine; this.type = type; this.num = num; name = "list $playlist"
    }

    private fun song(songId: String, listId: String) = SongBean().apply {
        song_id = songId; songlist_id = listId; song = "song $songId"; can_play = 1; pay_play = "free"
    }

    @Test
    fun listsGetTheirRowIdAndAreFoundByTypePlaylistAndMineId() {
        // Three kinds of row: playlist "0" with mine_id 0, an "00" row with mine_id 1234, and a
        // type-1 row with no mine_id and num 5.
        val fav = list("0", 0, 0, 0)
        val own = list("00", 1234L, 0, 0)
        val collected = list("pl9", null, 1, 5).apply { isRecommend = true }
        assertTrue(CollectUtil.insert(ctx, fav) && CollectUtil.insert(ctx, own) && CollectUtil.insert(ctx, collected))
        // insert writes the new row id back into each bean, so three distinct non-null ids show
        // that all three inserts did this.
        assertEquals(3, setOf(fav.id, own.id, collected.id).filterNotNull().size)

        // the inserted object is updated in place, as the screens do
        collected.num = collected.num + 1
        // update finds the row by the id set on insert; the read-back must show num 5 + 1 = 6 and
        // keep isRecommend true.
        CollectUtil.update(ctx, collected)
        val type1 = CollectUtil.query(ctx, 1).single()
        assertEquals(collected.id, type1.id)
        assertEquals(6L, type1.num)
        assertTrue(type1.isRecommend)
        assertEquals(null, type1.mine_id)
        // Querying by type returns rows in insertion order, so fav comes before own.
        assertEquals(listOf(fav.id, own.id), CollectUtil.query(ctx, 0).map { it.id })
        assertEquals(0L, CollectUtil.queryOne(ctx, "0").single().mine_id)
        // queryTwo finds the list by its mine_id written as a string, here "1234" for the Long
        // 1234.
        assertEquals(own.id, CollectUtil.queryTwo(ctx, "1234").single().id)

        assertTrue(CollectUtil.delete(ctx, own))
        // Deleting the same row again returns false, so delete's result tells whether a row was
        // actually removed.
        assertFalse(CollectUtil.delete(ctx, own))
        assertTrue(CollectUtil.queryTwo(ctx, "1234").isEmpty())
    }

    @Test
    fun songsAreFoundByListAndSongCountedDeletedAndCleared() {
        val inFav = song("s1", "0")
        // && short-circuits, so the song insert runs only after the list insert has succeeded.
        assertTrue(CollectUtil.insert(ctx, list("0", 0, 0, 0)) && SongUtil.insert(ctx, inFav))
        val own = arrayListOf(song("s1", "1234"), song("s2", "1234"))
        // insertList also fills in ids on the beans of the list passed in.
        assertTrue(SongUtil.insertList(ctx, own))
        assertNotNull(own[0].id)

        // Given only a song id, queryOne spans every list: s1 sits in "0" and in "1234". Adding a
        // list id narrows it to one row.
        assertEquals(2, SongUtil.queryOne(ctx, "s1").size)
        assertEquals(inFav.id, SongUtil.queryOne(ctx, "s1", "0").single().id)
        assertTrue(SongUtil.queryOne(ctx, "s2", "0").isEmpty())
        // Songs of one list come back in insertion order.
        assertEquals(listOf("s1", "s2"), SongUtil.query(ctx, "1234").map { it.song_id })

        val row = SongUtil.queryTwo(ctx, own[1].id).single()
        row.can_play = 0; row.pay_play = "buy"
        SongUtil.update(ctx, row)
        with(SongUtil.queryTwo(ctx, own[1].id).single()) { assertEquals(0, can_play); assertEquals("buy", pay_play) }

        // A null list id counts the songs of all lists: 1 in "0" plus 2 in "1234" makes 3.
        assertEquals(3L, SongUtil.querySongNum(ctx, null))
        assertEquals(2L, SongUtil.querySongNum(ctx, "1234"))
        assertTrue(SongUtil.delete(ctx, own[0]))
        assertEquals(1L, SongUtil.querySongNum(ctx, "1234"))
        // cleanList empties one list and leaves the others alone: 3 songs, minus 1 deleted, minus
        // 1 cleared, leaves 1.
        assertTrue(SongUtil.cleanList(ctx, "1234"))
        assertTrue(SongUtil.query(ctx, "1234").isEmpty())
        assertEquals(1L, SongUtil.querySongNum(ctx, null))
    }

    @Test
    fun historyKeepsKeywordsUntilDeleteAll() {
        val first = HistoryBean().apply { content = "love"; time = "1000" }
        assertTrue(HistoryUtil.insert(ctx, first))
        HistoryUtil.insert(ctx, HistoryBean().apply { content = "rain"; time = "2000" })
        assertNotNull(first.id)
        // queryAll returns entries in insertion order, with content and time read back as the
        // strings that were stored.
        assertEquals(listOf("love" to "1000", "rain" to "2000"), HistoryUtil.queryAll(ctx).map { it.content to it.time })
        HistoryUtil.deleteAll(ctx)
        assertTrue(HistoryUtil.queryAll(ctx).isEmpty())
    }
}
