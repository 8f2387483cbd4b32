/*
 * Turns a tap on a song row into playback, handing the tapped song and the list given at
 * construction to the activity that the observer exposes.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter

class SiteListSongClickListener(private val observer: siteListObserver,private val songs:ArrayList<SongData>) : playlistAdapter.onClickListener{
    override fun onclick(song: SongData, view: View) {
        // Plays the tapped song within the list held in songs.
        observer.playlistActivity.startPlayactivity(
            song,
            songs
        )

    }

}
