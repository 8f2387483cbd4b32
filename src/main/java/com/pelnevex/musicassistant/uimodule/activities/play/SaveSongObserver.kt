/*
 * Whenever the observed SongBean changes, the activity's collectionViewModel reloads the own
 * collection lists and checks again whether song is in the database; the new value itself is
 * unused.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import androidx.lifecycle.Observer

import com.drarifen.customlibrary.db.dao.SongBean
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

class SaveSongObserver(val song: SongData, val activity: PlayActivity):Observer<SongBean> {
    override fun onChanged(t: SongBean?) {
        activity.collectionViewModel.loadselfcolllists(activity)
        activity.collectionViewModel.checksongindb(activity,song)
    }
}
