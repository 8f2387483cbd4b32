/*
 * Forwards a song row's more-button tap, with the song, its adapter position and the tapped view,
 * to the activity's setupsongmenu through the held singleplaylistObserver.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter

class PlaylistLdataSongMoreClickListener(private val observer: singleplaylistObserver): playlistAdapter.onMoreClickListener {
    override fun onclick(song: SongData, position: Int, view: View) {
        observer.activity.setupsongmenu(song, position, view)
    }
}
