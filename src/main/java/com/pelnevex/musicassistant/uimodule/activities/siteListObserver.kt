/*
 * Shows a site playlist's songs and hooks up the play area, row taps and row menus, all given the
 * full content. When the activity's iscollect is set, it also stores the paid ("buy") and
 * unplayable (canPlay not 1) songs in paylist and canplaylist. It shows a notice with both counts
 * and a button, hiding the notice when both lists are empty or iscollect is false.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongsFromPLdata
import com.pelnevex.musicassistant.uimodule.R

class siteListObserver(private val activity: PlaylistActivity, val playlistdata: Playlist): Observer<SongsFromPLdata> {
    /**
     * Public read-only access to the private activity.
     */
    val playlistActivity get() = activity
    override fun onChanged(t: SongsFromPLdata) {
        val data = t.content
        activity.playlistadapter?.setNewData(data)
        activity.skeleton?.show()?.hide()
        // Scrolls to the old total before replacing it, so newly loaded rows start in view; e.g.
        // 20 then 35 rows scrolls to row 20 and stores 35.
        activity.findViewById<RecyclerView>(R.id.playlist).scrollToPosition(activity.totalnum)
        activity.totalnum = data.size
        if (activity.iscollect) {
            activity.paylist = ArrayList(data.filter {
                it.payPlay == "buy"
            })
            activity.canplaylist = ArrayList(data.filter {
                // The two filters are independent, so a paid song that is also unplayable is
                // counted in both numbers.
                it.canPlay != 1
            })
            if (activity.paylist.size == 0 && activity.canplaylist.size == 0) {
                activity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
            } else {
                activity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.VISIBLE
                // The counts go in as strings; e.g. 2 paid and 1 unplayable song pass "2" and "1".
                activity.findViewById<TextView>(R.id.lightsongcontent).text = activity.getString(R.string.lightsongtext, activity.paylist.size.toString(), activity.canplaylist.size.toString())
                activity.findViewById<Button>(R.id.lightsongbtn).setOnClickListener(SiteListLightSongClickListener(this, data))
            }
        } else {
            activity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
        }
        // Unlike the other playlist observers, these listeners get every song, with no filter to
        // free playable ones.
        activity.findViewById<RelativeLayout>(R.id.playarea).setOnClickListener(SiteListPlayAreaClickListener(this, data))
        activity.playlistadapter?.setviewClickListener(SiteListSongClickListener(this, data))
        activity.playlistadapter?.setmoreClickListener(SiteListSongMoreClickListener(this))
    }
}
