/*
 * Loads Google Mobile Ads banner and interstitial ads for an activity. initBannerAds places an
 * AdView in a given container and sizes it as an anchored adaptive banner matching the container's
 * width. initInertstitialAd loads an interstitial asynchronously and stores the result in
 * interstitialAd. The companion object holds the ad unit IDs both methods read, plus the
 * AppOpenManager that MusicApplication assigns.
 */
package com.easy.qqcloudmusic.ads

import android.app.Activity
import android.util.DisplayMetrics
import android.util.Log
import android.widget.FrameLayout

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pelnevex.musicassistant.uimodule.ads.AppOpenManager

class AdsUtil {


    private val TAG = "admobads::"

    private var adLoader: AdLoader? = null

    /**
     * Turns the width in pixels into dp by dividing by the display density, because the adaptive
     * size call takes dp; for example, 1080 px at density 2.75 gives 392.7, which truncates to
     * 392.
     */
    private fun getadSize(activity: Activity, adviewcontainer: FrameLayout): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val densityDps = outMetrics.density
        var adWidthPixel = adviewcontainer.width.toFloat()
        // A container that has not been laid out yet reports width 0, so the full screen width is
        // used instead.
        if (adWidthPixel == 0f) {
            adWidthPixel = outMetrics.widthPixels.toFloat()
        }
        val adWidth = (adWidthPixel / densityDps).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    /**
     * index picks one of the four bannerAdsid entries; a value outside 0..3 throws
     * IndexOutOfBoundsException.
     */
    fun initBannerAds(
        activity: Activity,
        adviewcontainer: FrameLayout,
        index: Int
    ) {

        val adRequest = AdRequest.Builder().build()
        val adView = AdView(activity)
        // Each call adds a new AdView to the container and leaves earlier ones in place.
        adviewcontainer.addView(adView)
        adView.adUnitId = bannerAdsid[index]
        adView.adSize = getadSize(activity, adviewcontainer)
        adView.loadAd(adRequest)
        // Every callback here only logs, and no other state changes on banner load, failure, open,
        // click or close.
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                Log.d(TAG, "Ad loaded")
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d(TAG, "Ad load error: " + adError.responseInfo)

            }

            override fun onAdOpened() {
                Log.d(TAG, "Ad load open")
            }

            override fun onAdClicked() {
                Log.d(TAG, "Ad load is clicked")
            }

            override fun onAdClosed() {
                Log.d(TAG, "Ad load is closed")
            }
        }
    }

    /**
     * Stays null until a load succeeds and is reset to null after a failed load, so callers must
     * check it before showing the ad.
     */
    var interstitialAd: InterstitialAd? = null
    fun initInertstitialAd(activity: Activity) {

        val adRequest: AdRequest = AdRequest.Builder().build()

        InterstitialAd.load(
            activity,
            insertstAdsid,
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d(TAG, adError.message)
                    interstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    Log.d(TAG, "Ad was loaded.")
                    // The qualified this is required because the callback parameter shadows the
                    // property of the same name.
                    this@AdsUtil.interstitialAd = interstitialAd

                }
            })
    }


    /**
     * Private setters let any code read these IDs while only AdsUtil can change them; bannerAdsid
     * is a read-only list.
     */
    companion object {

        //实际广告ID
        var openscreenAdsid = "YOUR_OPEN_SCREEN_AD_UNIT_ID"
            private set
        val bannerAdsid = listOf<String>(
            "YOUR_BANNER_AD_UNIT_ID_1",
            "YOUR_BANNER_AD_UNIT_ID_2",
            "YOUR_BANNER_AD_UNIT_ID_3",
            "YOUR_BANNER_AD_UNIT_ID_4"
        )
        var insertstAdsid = "YOUR_INTERSTITIAL_AD_UNIT_ID"
            private set
        /**
         * Assigned once in MusicApplication.onCreate so that other code can reach the same
         * manager.
         */
        var appOpenManager: AppOpenManager? = null

        //测试用广告ID
        var testopenscreenAdsid = "YOUR_TEST_OPEN_SCREEN_AD_UNIT_ID"
            private set
        var testinserstAdsid = "ca-app-pub-3940256099942544/1033173712"
            private set

        var testnativeAdsid = "ca-app-pub-3940256099942544/2247696110"
            private set
        var testbannerAdsid = "ca-app-pub-3940256099942544/6300978111"
            private set

        var testrewardAdsid = "ca-app-pub-3940256099942544/5224354917"
            private set
    }
}
