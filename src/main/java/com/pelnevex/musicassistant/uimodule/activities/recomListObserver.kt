/*
 * Reacts to each new song list for a playlist screen by loading it into the activity's adapter and
 * rebuilding the screen's click handlers around that list. It reads and writes the activity's
 * totalnum, paylist and canplaylist fields, so those fields reflect the most recent delivery. For
 * a collected playlist, it counts the songs that must be bought and those that can't be played,
 * and shows a banner whose button asks for confirmation before moving the list into the user's own
 * playlist. The play area, row taps and more-menu taps all act on the list from the latest change.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter
import com.pelnevex.musicassistant.uimodule.custom.CustomDialog
import org.greenrobot.eventbus.EventBus

class recomListObserver(private val playlistActivity: PlaylistActivity,private val playlistdata: Playlist) :
    Observer<ArrayList<SongData>> {
    override fun onChanged(t: ArrayList<SongData>?) {
        // The cast needs a non-null list, because a null delivery throws here.
        val list:ArrayList<SongData> = t as ArrayList<SongData>
        playlistActivity.playlistadapter?.setNewData(list)
        playlistActivity.skeleton?.show()?.hide()
        // This scrolls to the old count before totalnum is updated. For example, if 20 songs were
        // shown and 40 arrive, it scrolls to index 20, the first new row, and totalnum then
        // becomes 40.
        playlistActivity.findViewById<RecyclerView>(R.id.playlist)
            .scrollToPosition(playlistActivity.totalnum)
        playlistActivity.totalnum = list.size
        if (playlistActivity.iscollect){
            // Songs that must be bought, and songs that can't be played
            playlistActivity.paylist = ArrayList(list.filter { it.payPlay.equals("buy") })
            playlistActivity.canplaylist = ArrayList(list.filter { it.canPlay != 1 })
            // The banner appears only when at least one of the two counts is above zero.
            if (playlistActivity.paylist.size == 0 && playlistActivity.canplaylist.size == 0){
                playlistActivity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
            }else{
                playlistActivity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.VISIBLE
                playlistActivity.findViewById<TextView>(R.id.lightsongcontent).text = playlistActivity.getString(R.string.lightsongtext,playlistActivity.paylist.size.toString(),playlistActivity.canplaylist.size.toString())
                // The listener is replaced on each change, so the dialog always moves the newest
                // list.
                playlistActivity.findViewById<Button>(R.id.lightsongbtn).setOnClickListener {
                    val dialog = CustomDialog(playlistActivity)
                    dialog.setTitle(playlistActivity.getString(R.string.colltoselfpltitle))
                        .setContent(playlistActivity.getString(R.string.colltoselfplcontent))
                        .setConfirm(playlistActivity.getString(R.string.lightsongbtn)){
                            playlistActivity.holder?.showLoading()
                            // The whole list is passed, not only the filtered songs.
                            playlistActivity.moveFromCollecttoSelf(playlistdata,list)
                        }.setCancel(playlistActivity.getString(R.string.cancel))
                    dialog.show()
                }
            }
        }else{
            playlistActivity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
        }
        playlistActivity.findViewById<RelativeLayout>(R.id.playarea).setOnClickListener {
            playlistActivity.startActivity(Intent(playlistActivity,PlayActivity::class.java))
            // The event is posted as sticky, so PlayActivity can still receive it after it starts
            // and registers, even though startActivity runs first.
            EventBus.getDefault().postSticky(PlayEvent(123,null,list))
        }
        // These listeners are set again on each change so that taps use the current list instead
        // of an older one.
        playlistActivity.playlistadapter?.setviewClickListener(object : playlistAdapter.onClickListener{
            override fun onclick(song: SongData, view: View) {
                playlistActivity.startPlayactivity(song,list)
            }
        })
        playlistActivity.playlistadapter?.setmoreClickListener(object :playlistAdapter.onMoreClickListener{
            override fun onclick(song: SongData, position: Int, view: View) {
                playlistActivity.setupsongmenu(song,position,view)
            }
        })
    }
}
