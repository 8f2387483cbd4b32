/*
 * Forwards a click to the activity's lightsongprocess with the current playlistdata, which must be
 * non-null, and the captured song list.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

internal class LightSongClickListener(private val collectObserver: selfsongsObserver, private val songs: ArrayList<SongData>) : View.OnClickListener {

    override fun onClick(v: View) {
        collectObserver.playlistActivity.lightsongprocess(collectObserver.playlistActivity.playlistdata!!, songs)
    }
}
