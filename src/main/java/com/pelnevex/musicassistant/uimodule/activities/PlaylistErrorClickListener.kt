/*
 * When tapped, it saves the activity's current playlist as a recommended playlist through
 * collectionViewModel, switches the UI to collected, and asks for both collection lists and the
 * collected state of that playlist id to be reloaded.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View

class PlaylistErrorClickListener(private val observer: collecteddataStateObserver): View.OnClickListener {
    override fun onClick(v: View?) {
        // playlistdata!! throws if the activity has no playlist set.
        observer.activity.collectionViewModel.saveRecomPlaylist(
            observer.activity,
            observer.activity.siteid,
            observer.activity.playlistdata!!,
            observer.activity.mode
        )
        observer.activity.switchcollect(true)
        observer.activity.collectionViewModel.loadselfcolllists(observer.activity)
        observer.activity.collectionViewModel.loadcolllists(observer.activity)
        observer.activity.collectionViewModel.iscollected(
            observer.activity,
            observer.activity.playlistdata!!.id
        )
    }
}
