/*
 * Sets up app-wide services when the process starts and keeps a hand-managed stack of activities.
 * onCreate stores the application context in the companion, installs the global loading adapter,
 * starts oversized-bundle logging, applies the stored night mode and initialises the web view
 * cache before calling the superclass. The lifecycle callback overrides have empty bodies, so the
 * activity list changes only through addActivity, removeActivity and the finish methods. The last
 * element of the list counts as the top activity.
 */
package com.pelnevex.musicassistant.baseumodule

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.appcompat.app.AppCompatDelegate

import au.com.talmedex.and.basemodule.loading.GloballoadingAdapter

import com.billy.android.loading.Gloading
import com.gu.toolargetool.TooLargeTool

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst

open class MusicMainApplication :Application(),Application.ActivityLifecycleCallbacks {
    companion object{
        var isPlayActivityTop :Boolean=false
        var mContext:Context? = null
    }
    override fun onCreate() {
        // Kept in the companion so code without its own context can reach the application context
        // after onCreate has run.
        mContext=this
        Gloading.initDefault(GloballoadingAdapter())
        Gloading.debug(true)
        TooLargeTool.startLogging(this)
        initDarkmode()
        WebViewCacheInterceptorInst.getInstance().init(WebViewCacheInterceptor.Builder(this))
        super.onCreate()
    }
    /**
     * If the dark mode switch is off, light mode is forced. If it is on, the stored sysdarkmode
     * value picks the mode: 0 follows the system, 1 forces night and 2 forces day. For example,
     * darkmode=true with sysdarkmode=1 gives MODE_NIGHT_YES. Any other number matches no branch
     * and leaves the default night mode unchanged.
     */
    private fun initDarkmode(){
        if (MusicSharePreferences(this).getDarkmode()){
            when(MusicSharePreferences(this).getsysDarkmode()){
                0->{AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)}
                1->{AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)}
                2->{AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)}
            }
        }else{
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        }
    }
    /**
     * Activities in the order they were added; the newest one is at the end.
     */
    private val list = ArrayList<Activity>()
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }
    fun addActivity(activity: Activity?) {
        if (activity == null) {
            return
        }
        list.add(activity)
    }
    fun removeActivity(activity: Activity?) {
        if (activity == null) {
            return
        }
        list.remove(activity)
    }
    override fun onActivityStarted(activity: Activity) {


    }

    override fun onActivityResumed(activity: Activity) {


    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {


    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    /**
     * Returns the most recently added activity, or null when nothing is tracked.
     */
    fun topActivity(): Activity? {
        var activity: Activity? = null
        if (!list.isNullOrEmpty()) {
            activity = list[list.size - 1]
        }
        return activity
    }
    /**
     * Removes the activity from the list and then finishes it. When the list is empty, nothing
     * happens, even for a non-null activity. An activity that was never added is still finished if
     * the list holds others.
     */
    fun finishActivity(activity: Activity?) {
        if (!list.isNullOrEmpty()) {
            if (activity == null) {
                return
            }
            removeActivity(activity)
            activity.finish()
        }
    }

    /**
     * Finishes only the newest tracked activity; an empty list is a no-op.
     */
    fun finishtopActivity() {
        if (!list.isNullOrEmpty()) {
            val activity = list[list.size - 1]
            finishActivity(activity)
        }
    }

    fun finishallAllActivities() {
        if (!list.isNullOrEmpty()) {
            // Any exception is swallowed, so the first activity that fails stops the loop and
            // leaves the rest tracked.
            try {
                // iterate over a copy, finishActivity removes from the list
                for (activity in list.toList()) {
                    finishActivity(activity)
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * True when no activities are tracked, whether none were added or all were removed.
     */
    val isAllActivityFinished: Boolean
        get() = list.isNullOrEmpty()
}
