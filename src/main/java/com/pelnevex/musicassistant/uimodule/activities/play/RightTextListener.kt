package com.pelnevex.musicassistant.uimodule.activities.play

import android.content.Intent
import android.view.View

import com.google.android.exoplayer2.SimpleExoPlayer
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.playermodule.PlayerUtil.Companion.getSongDetail
import com.pelnevex.musicassistant.uimodule.R

class RightTextListener(val player:SimpleExoPlayer,val activity: PlayActivity,val song:SongData): View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(activity,CopyrightActivity ::class.java)
        intent.putExtra("title",activity.getString(R.string.copyrighttitle,song.siteName))
        // The link comes from the player's current song detail, not from song; when no detail is
        // found the extra is null.
        intent.putExtra("url",player.getSongDetail()?.link)
        activity.startActivity(intent)
    }
}
