package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import android.widget.Toast

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter

class PlaylistSongClickListener(private val observer: songfplaylistObserver, private val songsCanPlay: ArrayList<SongData>, private val songsFromPl: ArrayList<SongData>): playlistAdapter.onClickListener {
    override fun onclick(song: SongData, view: View) {
        // Both conditions must hold: a song with canPlay 1 but payPlay "buy" is refused.
        if (song.canPlay == 1 && song.payPlay == "free") {
            if (songsCanPlay.size != songsFromPl.size) {
                Toast.makeText(observer.activity, observer.activity.getString(R.string.copyrightbuytip), Toast.LENGTH_LONG).show()
            }
            observer.activity.startPlayactivity(song, songsCanPlay)
        } else {
            Toast.makeText(observer.activity, observer.activity.getString(R.string.copyrightbuycantplay), Toast.LENGTH_LONG).show()
        }
    }
}
