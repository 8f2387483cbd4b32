package com.pelnevex.musicassistant.uimodule.activities.play

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.NotifyEvent
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.playermodule.PlayerUtil.Companion.getSongDetail
import com.pelnevex.musicassistant.playermodule.PlayerUtil.Companion.getSonglist
import com.pelnevex.musicassistant.uimodule.R

import org.greenrobot.eventbus.EventBus

/*
解决在播放界面顶端的歌曲信息数据更新问题 而做出的监听
 */
class PlayAnalyticsListener(val activity: PlayActivity) : AnalyticsListener {
    override fun onPlayerStateChanged(
        eventTime: AnalyticsListener.EventTime,
        playWhenReady: Boolean,
        playbackState: Int
    ) {
        // Other states (idle, ended) change nothing here.
        when (playbackState) {
            Player.STATE_BUFFERING -> {
                activity.runOnUiThread(PlayerLoadingRunnable(this))
            }
            Player.STATE_READY -> {
                activity.runOnUiThread(PlayerReadyRunnable(this))
            }
        }
        super.onPlayerStateChanged(eventTime, playWhenReady, playbackState)
    }

    override fun onRepeatModeChanged(eventTime: AnalyticsListener.EventTime, repeatMode: Int) {
        Log.d("therepeatmode:::","$repeatMode")
        super.onRepeatModeChanged(eventTime, repeatMode)
    }

    override fun onTracksChanged(
        eventTime: AnalyticsListener.EventTime,
        trackGroups: TrackGroupArray,
        trackSelections: TrackSelectionArray
    ) {
        //可能会报错不能播放的歌曲也会执行这里
        activity.iserror = true
        // Both values may be null when no player exists yet. The run block below is then skipped.
        // The song is that of the item being played: PlayerUtil's current song can still be an earlier one
        // (PlayerService sets it again from NotifyEvents that EventBus delivers late while it is posting).
        activity.songlist = PlayerUtil.player?.getSonglist()
        activity.song = PlayerUtil.player?.let { activity.songlist?.getOrNull(it.currentWindowIndex) } ?: PlayerUtil.player?.getSongDetail()
        activity.song?.run run1@ {    //防止歌曲一开始闪退 可能会得到非法值
            // The player's song object may differ from the list entry with the same songId. The
            // first list entry with that songId replaces it in activity.song.
            var properlist: List<SongData>? = null
            activity.songlist?.run list@{
                properlist = this@list.filter {
                    it.songId == this@run1.songId
                }
            }
            if (properlist?.isNotEmpty() == true) {
                activity.song = properlist?.get(0)
            }
            // This is -1 when songlist is null or does not contain the song. The
            // list is not scrolled then.
            activity.index = activity.songlist?.indexOf(activity.song) ?: -1
            activity.findViewById<TextView>(R.id.songnametext).text = this@run1.songName
            activity.findViewById<TextView>(R.id.songsinger).text = this@run1.singerName
            activity.findViewById<RelativeLayout>(R.id.funarea).visibility = View.VISIBLE
            activity.initbuttonofsong(this@run1)
            // `this` here is the song from the player, not the list entry that may have replaced
            // it.
            activity.initcollectbtn(this)
            if(activity.index != -1){
                activity.findViewById<RecyclerView>(R.id.songdetaillist).scrollToPosition(activity.index)
            }
            val intent = Intent("com.pelnevex.musicassistant.updatenotify")
            intent.putExtra("songdata", activity.song)
            //更新当前播放的歌曲信息
            EventBus.getDefault().postSticky(NotifyEvent(activity.song, activity.songlist))
            activity.sendBroadcast(intent)
        }
        super.onTracksChanged(eventTime, trackGroups, trackSelections)
    }

    override fun onPlayerError(
        eventTime: AnalyticsListener.EventTime,
        error: ExoPlaybackException
    ) {
        // A refused or failed song stops the player: say why (unless the resolver already did), move on to the
        // next one and start again
        PlayerUtil.player?.getSongDetail()?.let { PlayerUtil.onsongErrorListener?.onError(if (it.payPlay == "buy") 2 else if (it.canPlay == 0) 1 else 0) }
        PlayerUtil.player?.takeIf { it.hasNext() }?.run { next(); prepare() }
        super.onPlayerError(eventTime, error)
    }

    override fun onLoadStarted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData)
    }

    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData)
    }


}
