/*
 * Observes a Long value and does nothing when it changes.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import androidx.lifecycle.Observer

object TimerObserver : Observer<Long>{
    override fun onChanged(t: Long?) {
    }
}
