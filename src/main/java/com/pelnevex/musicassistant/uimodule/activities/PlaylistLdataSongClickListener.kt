package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import android.widget.Toast

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongsFromPLdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter

class PlaylistLdataSongClickListener(private val observer: singleplaylistObserver, private val songsCanPlay: ArrayList<SongData>, private val ldata: SongsFromPLdata): playlistAdapter.onClickListener {
    override fun onclick(song: SongData, view: View) {
        // canPlay must be exactly 1 and payPlay exactly "free"; a "buy" song or one with canPlay 0
        // takes the else branch.
        if (song.canPlay == 1 && song.payPlay == "free") {
            if (songsCanPlay.size != ldata.content.size) {
                Toast.makeText(observer.activity, observer.activity.getString(R.string.copyrightbuytip), Toast.LENGTH_LONG).show()
            }
            observer.activity.startPlayactivity(song, songsCanPlay)
        } else {
            Toast.makeText(observer.activity, observer.activity.getString(R.string.copyrightbuycantplay), Toast.LENGTH_LONG).show()
        }
    }
}
