/*
 * Reacts to each loaded SongsFromPLdata. It puts the songs into the activity's adapter, hides the
 * skeleton, and scrolls before recording the new count. For collected playlists only, it shows a
 * banner that counts paid songs and songs that cannot be played directly. It then filters out the
 * free playable songs and rebinds the play-area, row and more-button listeners, so each load
 * replaces the listeners built from earlier data.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongsFromPLdata
import com.pelnevex.musicassistant.uimodule.R
import kotlin.jvm.internal.Ref

internal class PlaylistLoadObserver(val playlistActivity: PlaylistActivity) : Observer<SongsFromPLdata> {

    override fun onChanged(ldata: SongsFromPLdata) {
        //显示加载播放列表数据
        playlistActivity.playlistadapter?.setNewData(ldata.content)
        // show() is followed at once by hide(); a null skeleton skips both.
        playlistActivity.skeleton?.show()?.hide()
        // Scrolls to the count saved by the previous load before overwriting it. For example, a
        // previous load of 20 scrolls to position 20, then totalnum becomes the new list size.
        playlistActivity.findViewById<RecyclerView>(R.id.playlist).scrollToPosition(playlistActivity.totalnum)
        // content is asserted non-null here and again below, so a load without content throws.
        playlistActivity.totalnum = ldata.content!!.size
        //配置加载歌单状态
        if (playlistActivity.iscollect) {
            //payPlay为buy的歌曲列表
            playlistActivity.paylist = ArrayList(ldata.content?.filter { it.payPlay == "buy" } ?: emptyList())
            //不可直接播放的歌曲列表
            playlistActivity.canplaylist = ArrayList(ldata.content?.filter { it.canPlay != 1 } ?: emptyList())
            // Example: 2 "buy" songs and 3 songs with canPlay != 1 show the banner with "2" and
            // "3". A single song can fall into both lists.
            if (playlistActivity.paylist.size == 0 && playlistActivity.canplaylist.size == 0) {
                playlistActivity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
            }else {
                playlistActivity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.VISIBLE
                playlistActivity.findViewById<TextView>(R.id.lightsongcontent).text = playlistActivity.getString(R.string.lightsongtext, playlistActivity.paylist.size.toString(), playlistActivity.canplaylist.size.toString())
                // The banner button is bound to the no-op listener.
                playlistActivity.findViewById<Button>(R.id.lightsongbtn).setOnClickListener(PlaylistEmptyClickListener)
            }
        }else {
            playlistActivity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
        }
        //可以播放的免费歌曲列表
        val songscanplay = Ref.ObjectRef<ArrayList<SongData>>()
        songscanplay.element = ArrayList (
            ldata.content!!.filter {
                it.canPlay == 1 && it.payPlay =="free"
            }
        )
        //全部播放点击事件
        playlistActivity.findViewById<RelativeLayout>(R.id.playarea).setOnClickListener(PlayAreaClickListener(this, songscanplay, ldata))
        //播放点击事件
        playlistActivity.playlistadapter?.setviewClickListener(PlaylistItemClickListener(this, songscanplay, ldata))
        //更多按钮
        playlistActivity.playlistadapter?.setmoreClickListener(PlaylistMoreClickListener(this))
    }
}
