package com.pelnevex.musicassistant.uimodule.activities

import android.content.Intent
import android.view.View
import android.widget.Toast

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongsFromPLdata
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity

import org.greenrobot.eventbus.EventBus

class PlaylistLdataPlayAllClickListener(private val observer: singleplaylistObserver, private val songsCanPlay: ArrayList<SongData>, private val ldata: SongsFromPLdata): View.OnClickListener {
    override fun onClick(v: View?) {
        // Only counts are compared: with 12 songs in ldata.content and 9 playable, the tip appears
        // and the 9 are still played.
        if (songsCanPlay.size != ldata.content.size) {
            Toast.makeText(observer.activity, observer.activity.getString(R.string.copyrightbuytip), Toast.LENGTH_LONG).show()
        }
        observer.activity.startActivity(
            Intent(
                observer.activity,
                PlayActivity::class.java
            )
        )
        // postSticky keeps this latest PlayEvent in EventBus, so a subscriber that registers after
        // this call, such as a freshly started activity, still receives it.
        EventBus.getDefault().postSticky(
            PlayEvent(
                123,
                null,
                songsCanPlay
            )
        )
    }
}
