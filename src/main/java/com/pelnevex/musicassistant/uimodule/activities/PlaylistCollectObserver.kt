/*
 * Two LiveData observers drive the playlist screen by writing straight into PlaylistActivity.
 * collecteddataObserver handles a stored collect record: it marks the activity collected and binds
 * the collect area to an uncollect listener that holds that record. selfsongsObserver handles the
 * user's own song list. It turns the collect area into a clear button, runs the pending light-song
 * step once, fills the adapter and count, and counts paid and unplayable songs for the banner. It
 * then binds play-all and per-song taps to the free, playable subset.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R

class collecteddataObserver(val activity: PlaylistActivity): Observer<CollectBean> {
    override fun onChanged(t: CollectBean) {
        activity.switchcollect(true)
        activity.iscollect = true
        // The listener captures this exact bean t, so a later tap deletes the record that was
        // observed; each new emission replaces the previous listener.
        activity.findViewById<RelativeLayout>(R.id.collarea).setOnClickListener(PlaylistUncollectClickListener(this, t))
    }
}

internal class selfsongsObserver(val playlistActivity: PlaylistActivity) : Observer<ArrayList<SongData>> {

    override fun onChanged(list: ArrayList<SongData>) {
        //显示清空区域
        playlistActivity.findViewById<RelativeLayout>(R.id.collarea).visibility = View.VISIBLE
        // The collect area is reused as a clear button here: the text is replaced and the collect
        // icon hidden.
        playlistActivity.findViewById<TextView>(R.id.colltext).text = playlistActivity.getString(R.string.cleansong)
        playlistActivity.findViewById<ImageView>(R.id.collicon).visibility = View.GONE
        //清空点击事件
        playlistActivity.findViewById<RelativeLayout>(R.id.collarea).setOnClickListener(CollectClickListener(this))
        //特效歌曲处理流程
        if (playlistActivity.islight) {
            //调用处理特效歌曲
            playlistActivity.lightsongprocess(playlistActivity.playlistdata!!, list)
            //执行后重置为false
            playlistActivity.islight = false
        }
        //显示加载播放列表数据
        val bean = CollectUtil.queryTwo(playlistActivity, playlistActivity.playlistdata!!.id)
        // queryTwo can return an empty list, in which case playallcount keeps whatever text it
        // had; otherwise only the first bean's num is shown.
        if (bean.isNotEmpty()){
            playlistActivity.findViewById<TextView>(R.id.playallcount).text = playlistActivity.getString(R.string.playallcount, bean[0].num.toString())
        }
        playlistActivity.playlistadapter?.setNewData(list)
        // skeleton is nullable; when present it is shown and at once hidden, so it ends up hidden.
        playlistActivity.skeleton?.show()?.hide()
        // The scroll uses totalnum before it is updated, so the target is the previous list's
        // size: with 20 old songs and 30 new ones it scrolls to position 20, then totalnum becomes
        // 30.
        playlistActivity.findViewById<RecyclerView>(R.id.playlist).scrollToPosition(playlistActivity.totalnum)
        playlistActivity.totalnum = list.size
        //配置加载歌单状态
        playlistActivity.iscollect = true

        if (playlistActivity.iscollect) {
            //payPlay为buy的歌曲列表
            playlistActivity.paylist = ArrayList(list.filter { it.payPlay == "buy" })
            //不可直接播放的歌曲列表
            playlistActivity.canplaylist = ArrayList(list.filter { it.canPlay != 1 })
            // A song can land in both lists: a "buy" song with canPlay 0 counts once in each. With
            // 10 songs, 2 "buy" and 3 not playable, the banner shows 2 and 3.
            if (playlistActivity.paylist.size == 0 && playlistActivity.canplaylist.size == 0) {
                playlistActivity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
            } else {
                playlistActivity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.VISIBLE
                playlistActivity.findViewById<TextView>(R.id.lightsongcontent).text = playlistActivity.getString(R.string.lightsongtext, playlistActivity.paylist.size.toString(), playlistActivity.canplaylist.size.toString())
                // The light-song listener gets the full list, not the filtered ones.
                playlistActivity.findViewById<Button>(R.id.lightsongbtn).setOnClickListener(LightSongClickListener(this, list))
            }
        }else {
            playlistActivity.findViewById<RelativeLayout>(R.id.lightsongarea).visibility = View.GONE
        }
        //可以播放的不包含付费的列表
        // These are the same rules as per-item playback, so play-all and a single tap draw from
        // the same list.
        val songscanplay = ArrayList (
            list.filter {
                // Both checks are exact, so a song with canPlay 1 and a payPlay other than "buy"
                // or "free" is neither counted in the banner nor playable.
                it.canPlay == 1 && it.payPlay =="free"
            }
        )
        //播放全部点击事件
        playlistActivity.findViewById<RelativeLayout>(R.id.playarea).setOnClickListener(PlayAllClickListener(this, songscanplay, list))
        //删除按钮
        playlistActivity.playlistadapter?.isselflist = true
        //播放点击事件
        playlistActivity.playlistadapter?.setviewClickListener(PlayClickListener(this, songscanplay, list))
    }
}
