package com.pelnevex.musicassistant.uimodule.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log

import com.easy.qqcloudmusic.ads.AdsUtil
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * App-open ad: a load is requested when the Application builds this manager, and a loaded ad is
 * shown once on the next activity start. Without a loaded ad each start asks for a new one.
 */
class AppOpenManager(private val application: Application) : Application.ActivityLifecycleCallbacks {

    private val TAG = "admobads::"
    private var appOpenAd: AppOpenAd? = null
    private var isloading = false

    init {
        application.registerActivityLifecycleCallbacks(this)
        fetchAd()
    }

    private fun fetchAd() {
        if (isloading || appOpenAd != null) {
            return
        }
        isloading = true
        AppOpenAd.load(
            application,
            AdsUtil.openscreenAdsid,
            AdRequest.Builder().build(),
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    isloading = false
                    appOpenAd = ad
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    isloading = false
                    Log.d(TAG, adError.message)
                }
            })
    }

    override fun onActivityStarted(activity: Activity) {
        val ad = appOpenAd
        if (ad == null) {
            fetchAd()
            return
        }
        // An app-open ad shows once; the next one is requested right away.
        appOpenAd = null
        ad.show(activity)
        fetchAd()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
