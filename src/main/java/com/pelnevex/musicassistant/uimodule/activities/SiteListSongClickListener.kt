package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter
import kotlin.jvm.internal.Ref

class SiteListSongClickListener(private val observer: siteListObserver,private val songs:Ref.ObjectRef<*>) : playlistAdapter.onClickListener{
    override fun onclick(song: SongData, view: View) {
        // Plays the tapped song within the list held in songs.element at click time.
        observer.playlistActivity.startPlayactivity(
            song,
            songs.element as ArrayList<SongData>
        )

    }

}
