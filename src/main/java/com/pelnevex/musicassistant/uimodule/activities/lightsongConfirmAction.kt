/*
 * A confirm action that, when invoked, starts a GlobalScope coroutine which hands the view model
 * one new list of paylist followed by canplaylist, off the caller's thread.
 */
package com.pelnevex.musicassistant.uimodule.activities

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class lightsongConfirmAction(private val activity: PlaylistActivity) : Function0<Unit> {

    override operator fun invoke() {
        GlobalScope.launch {
            activity.viewModel.lightsongs(ArrayList<SongData>(activity.paylist + activity.canplaylist))
        }
    }
}
