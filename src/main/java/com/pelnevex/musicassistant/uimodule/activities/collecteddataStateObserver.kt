/*
 * Watches the collect request's state; only Error turns the collect toggle off and rebinds taps on
 * its area to an error handler that is given this observer.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.widget.RelativeLayout

import androidx.lifecycle.Observer

import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData

class collecteddataStateObserver(val activity: PlaylistActivity): Observer<StateLiveData.State> {
    override fun onChanged(t: StateLiveData.State?) {
        // Null and all other states fall through to the empty branch, leaving the toggle as it
        // was.
        when(t) {
            StateLiveData.State.Error -> {
                activity.switchcollect(false)
                activity.iscollect = false
                activity.findViewById<RelativeLayout>(R.id.collarea).setOnClickListener(PlaylistErrorClickListener(this))
            }
            else -> {}
        }
    }
}
