/*
 * Starts crash reporting and the Mobile Ads SDK when the application is created, and creates the
 * shared AppOpenManager. Lifecycle callbacks register each created activity with the base class
 * and remove it when destroyed. Destroying a HostActivity also cancels all notifications and calls
 * finishallAllActivities.
 */
package com.pelnevex.musicassistant

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle

import com.easy.qqcloudmusic.ads.AdsUtil
import com.google.android.gms.ads.MobileAds
import com.pelnevex.musicassistant.baseumodule.MusicMainApplication
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.ads.AppOpenManager
import com.pelnevex.musicassistant.util.BuglyUtil

class MusicApplication : MusicMainApplication() {

    companion object {
        /**
         * Set to the application in onCreate, so it is null only before the application is
         * created.
         */
        var mContext : Context? = null
    }


    override fun onCreate() {
        super.onCreate()
        mContext = this
        BuglyUtil.init(this)
        // A local counter captured by the callbacks: it goes up on start and down on stop, so it
        // equals the number of started activities, for example 0 while the app is in the
        // background.
        var activityStartCount = 0


        MobileAds.initialize(this) {}
        // Created after MobileAds.initialize has been called.
        AdsUtil.appOpenManager = AppOpenManager(this)

        registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                addActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {
                activityStartCount += 1
            }

            override fun onActivityResumed(activity: Activity) {
            }


            override fun onActivityStopped(activity: Activity) {
                activityStartCount -= 1
            }

            override fun onActivityPaused(activity: Activity) {

            }

            override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {

            }

            override fun onActivityDestroyed(activity: Activity) {
                removeActivity(activity)
                // Only a HostActivity closing triggers this cleanup; destroying other activities
                // just removes them from tracking.
                if (activity is HostActivity) {
                    val notificationManager =
                        activity.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancelAll()
                    finishallAllActivities()
                }
            }

        })
    }
}
