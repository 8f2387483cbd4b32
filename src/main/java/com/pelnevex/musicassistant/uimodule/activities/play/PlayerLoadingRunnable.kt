/*
 * Puts the play screen into its loading state by showing the progress spinner and the play bar of
 * the listener's activity.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.pelnevex.musicassistant.uimodule.R

class PlayerLoadingRunnable(val listener: PlayAnalyticsListener) : Runnable {
    override fun run() {
        // Both views are looked up on each run, so the activity's layout must contain both ids.
        val loadingview = listener.activity.findViewById<ProgressBar>(R.id.musicloading)
        loadingview.visibility = View.VISIBLE
        val arealay = listener.activity.findViewById<RelativeLayout>(R.id.playbar)
        arealay.visibility = View.VISIBLE
    }
}
