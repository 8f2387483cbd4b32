/*
 * Fills the playlist screen with the songs of a SongsFromPLdata. It then wires the play-all area,
 * row taps and row menus to listeners built from the new content.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongsFromPLdata
import com.pelnevex.musicassistant.uimodule.R

class singleplaylistObserver(val activity: PlaylistActivity): Observer<SongsFromPLdata> {
    override fun onChanged(t: SongsFromPLdata) {
        val data = t.content
        activity.playlistadapter?.setNewData(data)
        activity.skeleton?.show()?.hide()
        // Scrolls to the old total before storing the new one, so after more songs are loaded the
        // list sits where the earlier content ended; e.g. totalnum 20 and 40 new rows scroll to
        // row 20 and store 40.
        activity.findViewById<RecyclerView>(R.id.playlist).scrollToPosition(activity.totalnum)
        activity.totalnum = data.size
        // Only songs with canPlay 1 and payPlay "free" go into the playable list; the full content
        // t is handed to the same listeners too.
        val songsCanPlay = ArrayList(data.filter {
            it.canPlay == 1 && it.payPlay == "free"
        })
        activity.findViewById<RelativeLayout>(R.id.playarea).setOnClickListener(PlaylistLdataPlayAllClickListener(this, songsCanPlay, t))
        activity.playlistadapter?.setviewClickListener(PlaylistLdataSongClickListener(this, songsCanPlay, t))
        activity.playlistadapter?.setmoreClickListener(PlaylistLdataSongMoreClickListener(this))
    }
}
