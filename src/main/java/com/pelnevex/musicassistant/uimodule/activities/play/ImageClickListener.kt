/*
 * Handles a tap on the lyrics view in the play screen's song list. When lyrics exist, it hides the
 * song details, locks the list's scrolling and ties the lyrics to playback progress, so that
 * dragging the lyrics seeks the player.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.adapters.songPlayAdapter
import com.pelnevex.musicassistant.uimodule.custom.endisableScrollLayoutManager
import me.wcy.lrcview.LrcView

/**
 * 音乐列表点击事件
 */
class ImageClickListener(private val activity: PlayActivity): songPlayAdapter.onClickListener {

    override fun onclick(view: LrcView, parentview:View) {
        // islrcing is set before the test, so only hasLrc decides the branch; nothing here turns
        // it back off.
        activity.islrcing=true
        if (view.hasLrc()&&activity.islrcing){
            // 有歌词
            activity.findViewById<RelativeLayout>(R.id.songdetail).visibility= View.GONE
            val rv: RecyclerView =activity.findViewById(R.id.songdetaillist)
            // The list must use endisableScrollLayoutManager, or this cast throws.
            val layoutmanager=rv.layoutManager as endisableScrollLayoutManager
            layoutmanager.disablescroll()
            activity.findViewById<PlayerControlView>(R.id.musicplaycontrol).setProgressUpdateListener {
                    position, bufferedPosition ->
                view.updateTime(position)
                // The drag handler is set again on every progress tick; it seeks the player to the
                // dragged time and returns true.
                view.setDraggable(true,
                    LrcView.OnPlayClickListener { time ->
                        val playcontrol=activity.findViewById<PlayerControlView>(R.id.musicplaycontrol)
                        playcontrol.player?.seekTo(time)
                        true
                    })

            }
        }
    }
}
