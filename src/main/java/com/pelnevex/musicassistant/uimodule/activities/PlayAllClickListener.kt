/*
 * Starts playback of a whole playlist. On click it shows a long toast when some songs were
 * filtered out as unplayable, opens PlayActivity, and posts a sticky PlayEvent that carries only
 * the playable list.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.content.Intent
import android.view.View
import android.widget.Toast
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import org.greenrobot.eventbus.EventBus

internal class PlayAllClickListener(private val collectObserver: selfsongsObserver, private val songscanplay: ArrayList<SongData>, private val songs: ArrayList<SongData>) : View.OnClickListener {

    override fun onClick(v: View) {
        //如果不可播放列表大小不为0，提示用户
        if (songscanplay.size != songs.size) {
            Toast.makeText(collectObserver.playlistActivity, collectObserver.playlistActivity.getString(R.string.copyrightbuytip), Toast.LENGTH_LONG).show()
        }
        collectObserver.playlistActivity.startActivity(Intent(collectObserver.playlistActivity, PlayActivity::class.java))
        // A sticky event stays held by EventBus after posting, so PlayActivity can still receive
        // it when it subscribes after it starts.
        EventBus.getDefault().postSticky(
            PlayEvent(
                123,
                null,
                songscanplay
            )
        )
    }
}
