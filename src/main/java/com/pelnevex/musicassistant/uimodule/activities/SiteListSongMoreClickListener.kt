/*
 * Passes a tap on a song's more button in the playlist adapter on to the playlist activity's song
 * menu, with the song, its position and the tapped view.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter

class SiteListSongMoreClickListener(private val observer: siteListObserver) : playlistAdapter.onMoreClickListener{
    override fun onclick(song: SongData, position: Int, view: View) {
        observer.playlistActivity.setupsongmenu(song, position,view)

    }
}
