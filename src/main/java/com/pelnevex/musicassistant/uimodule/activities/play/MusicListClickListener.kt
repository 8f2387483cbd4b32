/*
 * Opens the play screen's queue sheet over activity.songlist and turns its callbacks into changes
 * of activity.index. Picking a song makes it current through changesong, and a deletion finds the
 * playing song again by songId.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.custom.PlayListBottomView

/**
 * 点击播放列表的监听器
 */
class MusicListClickListener(private val list:ArrayList<SongData>,private val activity:PlayActivity) : View.OnClickListener {

    /**
     * Any sheet opened by an earlier click is closed first, so only one playlist sheet is shown.
     */
    override fun onClick(v: View) {

        activity.bottomplaylistview?.smartDismiss()
        val listener=object :PlayListBottomView.OnSongSelectListener{
            override fun onSelect(playListBottomView: PlayListBottomView, song: SongData) {
                // 点击列表事件
                if(activity.songlist!!.indexOf(song)!=-1){
                    // Reached only when indexOf found the song. The index is set first, and
                    // changesong gets the same value.
                    activity.index=activity.songlist!!.indexOf(song)
                activity.changesong(activity.index)
                    playListBottomView.smartDismiss()
                }else{
                    // A picked song that is no longer in songlist only gets a toast, and the
                    // current song stays.
                    Toast.makeText(activity,activity.getString(R.string.bottomlisterror),Toast.LENGTH_SHORT).show()
                    playListBottomView.smartDismiss()

                }
            }

            override fun deletedSong(deletedsong: SongData) {
                // The queue shrank under the cover pager: it and the index follow the playing song again
                activity.index = activity.songlist!!.indexOfFirst { it.songId == activity.song?.songId }
                // If no entry has the playing songId, index becomes -1. The whole adapter is
                // refreshed because positions shifted.
                activity.findViewById<RecyclerView>(R.id.songdetaillist).run { adapter?.notifyDataSetChanged(); scrollToPosition(activity.index) }
            }
        }
        // 新建弹出框
       activity.bottomplaylistview=PlayListBottomView(activity,activity.songlist!!,activity.index,listener,activity.viewModel)
        // The sheet shown is the one stored, so the next click's smartDismiss closes it.
        XPopup.Builder(activity).asCustom(activity.bottomplaylistview).show()

    }
}
