/*
 * Plays one tapped row of the playlist adapter. A song counts as playable only when canPlay is 1
 * and payPlay is "free", the same rule PlaylistLoadObserver uses to build songscanplay.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import android.widget.Toast
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter

class PlayClickListener internal constructor(private val collectObserver: selfsongsObserver, private val songscanplay: ArrayList<SongData>, private val songs: ArrayList<SongData>) : playlistAdapter.onClickListener {

    override fun onclick(song: SongData, view: View) {
        // Example: canPlay 1 with payPlay "buy" fails this check, so only the cannot-play toast
        // shows and no playback starts.
        if (song.canPlay==1 && song.payPlay=="free") {
            //部分歌曲不可播放时提示用户，然后开始播放；当前歌曲不可播放时提示无法播放
            if (songscanplay.size != songs.size) {
                Toast.makeText(collectObserver.playlistActivity, collectObserver.playlistActivity.getString(R.string.copyrightbuytip), Toast.LENGTH_LONG).show()
            }
            // The playable list is passed along with the tapped song, so the play screen gets more
            // than the single row.
            collectObserver.playlistActivity.startPlayactivity(song, songscanplay)
        }else {
            Toast.makeText(collectObserver.playlistActivity, collectObserver.playlistActivity.getString(R.string.copyrightbuycantplay), Toast.LENGTH_LONG).show()
        }
    }
}
