/*
 * Ends the loading state: shows an interstitial ad if one is loaded, hides the spinner and keeps
 * the play bar visible.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout

import com.pelnevex.musicassistant.uimodule.R

class PlayerReadyRunnable(val listener: PlayAnalyticsListener) : Runnable {
    override fun run() {
        // No ad is shown unless both adsUtil and its interstitialAd are non-null, but the views
        // still change.
        if(listener.activity.adsUtil != null && listener.activity.adsUtil?.interstitialAd != null){
            listener.activity.adsUtil?.interstitialAd?.show(listener.activity)
        }
        val loadingview = listener.activity.findViewById<ProgressBar>(R.id.musicloading)
        loadingview.visibility = View.GONE
        val arealay = listener.activity.findViewById<RelativeLayout>(R.id.playbar)
        arealay.visibility = View.VISIBLE
    }
}
