/*
 * Wraps the Pangle (TTAdSdk) ad SDK to request feed ads and banner express ads for fixed slot ids,
 * and to load and show a full-screen video. Each public method passes one of the private ids to a
 * shared private loader. The loader builds a TTAdNative from the held context, makes an AdSlot and
 * starts an asynchronous load. Its SDK listener forwards errors and loaded ad lists to the
 * caller's callback interface unchanged. The full-screen path keeps its results to itself: it only
 * logs errors and shows the ad as soon as it loads.
 */
package com.pelnevex.musicassistant.uimodule.ads

import android.app.Activity
import android.content.Context
import android.util.Log
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class PangleadUtil(var context: Context) {
    /**
     * Each id picks which ad slot a request targets; only the matching public method uses it.
     */
    private val splashnativeadid = "YOUR_SPLASH_NATIVE_AD_ID"

    private val fullscreenadid = "YOUR_FULLSCREEN_AD_ID"
    private val collbanneradid = "YOUR_COLL_BANNER_AD_ID"
    private val plbanneradid = "YOUR_PL_BANNER_AD_ID"
    private val searchbanneradid = "YOUR_SEARCH_BANNER_AD_ID"

    /**
     * Callers get feed ad results here asynchronously, never through a return value; a null list
     * from the SDK is passed on as null.
     */
    interface onNativeadCallback {
        /**
         * 原生广告加载失败
         */
        fun onError(errorcode: Int, errormessage: String?)
        fun onFeedAdLoad(feedadlist: List<TTFeedAd>?)
    }

    /**
     * Banner counterpart of onNativeadCallback, receiving express ad lists from initbannerad.
     */
    interface onBanneradCallback {
        fun onError(errorcode: Int, errormessage: String?)
        fun onNativeExpressAdLoad(nativeExpressadlist: List<TTNativeExpressAd>?)
    }

    fun initSplashAd(onnativeadcallback: onNativeadCallback) {
        initnativead(splashnativeadid, onnativeadcallback)
    }

    fun initCollBannerAd(callback: onBanneradCallback) {
        initbannerad(collbanneradid, callback)
    }

    fun initPlBannerAd(callback: onBanneradCallback) {
        initbannerad(plbanneradid, callback)
    }

    fun initSearchBannerAd(callback: onBanneradCallback) {
        initbannerad(searchbanneradid, callback)
    }

    /**
     * A new TTAdNative is created on every call, so repeated requests share no loader state; the
     * requested template size is 640 by 100 dp for all three banner slots.
     */
    private fun initbannerad(bannerid: String, callback: onBanneradCallback) {
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        //创建一个请求广告的AdSlot对象
        val adslot = AdSlot.Builder()// 广告代码位置
            .setCodeId(bannerid)
            // 期望模板广告view的size,单位dp
            .setExpressViewAcceptedSize(640.0f, 100.0f).build()
        //请求广告，调用加载广告的回调
        mTTAdNative.loadBannerExpressAd(
            adslot,
            object : TTAdNative.NativeExpressAdListener {
                override fun onError(code: Int, message: String?) {
                    callback.onError(code, message)
                }

                // The SDK's MutableList is handed over as a read-only List, so the callback cannot
                // change it through this type.
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    callback.onNativeExpressAdLoad(ads)
                }
            }
        )
    }

    /**
     * Unlike the banner path, no view size is set on the slot; only the code id is given.
     */
    private fun initnativead(nativeid: String, onnativeadcallback: onNativeadCallback) {
        //创建平台对象
        val nativeadnative: TTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        //创建广告位置ID
        val adslot = AdSlot.Builder().setCodeId(nativeid).build()
        /**
         * 请求广告，调用加载广告的回调
         */
        nativeadnative.loadFeedAd(
            adslot,
            object : TTAdNative.FeedAdListener {
                override fun onError(code: Int, message: String?) {
                    onnativeadcallback.onError(code, message)
                }

                override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                    onnativeadcallback.onFeedAdLoad(ads)
                }
            }
        )
    }

    @Deprecated("本方法目前未被使用")
    fun initfullscreenad() {
        //创建全屏广告
        val mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)
        val adslot = AdSlot.Builder()
            // 广告代码位
            .setCodeId(fullscreenadid).build()
        // Errors here are only logged and never reach a caller.
        mTTAdNative.loadFullScreenVideoAd(
            adslot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    Log.d("Theaderror:::", "error code:$code error message:$message")
                }

                override fun onFullScreenVideoCached() {
                }

                // The ad is shown at once on load; onFullScreenVideoCached is empty, so showing
                // never waits for caching.
                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                    //为需要展示的全屏广告设置交互监听
                    ad?.setFullScreenVideoAdInteractionListener(object :
                        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() {
                        }

                        override fun onAdVideoBarClick() {
                        }

                        override fun onAdClose() {
                        }

                        override fun onVideoComplete() {
                        }

                        override fun onSkippedVideo() {
                        }
                    })
                    // The context must be an Activity for this cast; otherwise a
                    // ClassCastException is thrown inside the SDK callback.
                    ad?.showFullScreenVideoAd(context as Activity)
                }
            }
        )
    }

}
