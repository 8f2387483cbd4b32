/*
 * Shows a plain list of SongData on the playlist screen and wires the play-all area, row taps and
 * row menus. The listeners get both the free playable songs and the full list.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R

class songfplaylistObserver(val activity: PlaylistActivity): Observer<ArrayList<SongData>> {
    override fun onChanged(t: ArrayList<SongData>?) {
        activity.playlistadapter?.setNewData(t)
        activity.skeleton?.show()?.hide()
        // Scrolls to the previous total before storing the new size, so after loading more the
        // view lands at the start of the added rows.
        activity.findViewById<RecyclerView>(R.id.playlist).scrollToPosition(activity.totalnum)
        activity.totalnum = t!!.size
        val songsCanPlay = ArrayList(t.filter {
            it.canPlay == 1 && it.payPlay == "free"
        })
        activity.findViewById<RelativeLayout>(R.id.playarea).setOnClickListener(PlaylistPlayAllClickListener(this, songsCanPlay, t))
        activity.playlistadapter?.setviewClickListener(PlaylistSongClickListener(this, songsCanPlay, t))
        activity.playlistadapter?.setmoreClickListener(PlaylistSongMoreClickListener(this))
    }
}
