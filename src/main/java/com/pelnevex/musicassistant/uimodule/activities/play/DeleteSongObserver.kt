/*
 * Runs when a delete request answers and ignores its Boolean, null included: it reloads the user's
 * collect lists and runs checksongindb for the song again.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import androidx.lifecycle.Observer

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

class DeleteSongObserver(val song:SongData,val activity: PlayActivity):Observer<Boolean> {
    override fun onChanged(t: Boolean?) {
        activity.collectionViewModel.loadselfcolllists(activity)
        activity.collectionViewModel.checksongindb(activity,song)
    }
}
