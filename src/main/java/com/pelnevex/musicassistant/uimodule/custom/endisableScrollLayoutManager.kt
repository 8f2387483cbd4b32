/*
 * LinearLayoutManager with an on/off switch for scrolling. While the switch is off, both
 * directions report that they cannot scroll. While it is on, the normal orientation rule still
 * applies because the two checks are ANDed.
 */
package com.pelnevex.musicassistant.uimodule.custom

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

open class endisableScrollLayoutManager(context: Context) : LinearLayoutManager(context){
    private var enable=true
    fun enablescroll(){
        enable=true;
    }
    fun disablescroll(){
        enable=false;
    }
    override fun canScrollHorizontally(): Boolean {
        return super.canScrollHorizontally()&&enable
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically()&&enable
    }
}
