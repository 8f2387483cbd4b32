package com.pelnevex.musicassistant.uimodule.activities

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity

import org.greenrobot.eventbus.EventBus

class PlaylistPlayAllClickListener(private val observer: songfplaylistObserver, private val songsCanPlay: ArrayList<SongData>, private val songsFromPl: ArrayList<SongData>): View.OnClickListener {
    override fun onClick(v: View?) {
        // If every song is playable the sizes match and no toast appears; with no playable songs
        // the toast shows and an empty list is still posted.
        if (songsCanPlay.size != songsFromPl.size) {
            Toast.makeText(observer.activity, observer.activity.getString(R.string.copyrightbuytip), Toast.LENGTH_LONG).show()
        }
        observer.activity.startActivity(
            Intent(
                observer.activity,
                PlayActivity::class.java
            )
        )
        EventBus.getDefault().postSticky(
            PlayEvent(
                123,
                null,
                songsCanPlay
            )
        )
    }
}
