package com.pelnevex.musicassistant.uimodule.activities

import android.widget.RelativeLayout

import androidx.lifecycle.Observer

import com.drarifen.customlibrary.db.dao.CollectBean
import com.pelnevex.musicassistant.uimodule.R

/**
 * Getting a CollectBean means the playlist is collected, so a tap must delete that bean.
 */
class PlaylistCollectObserver(val activity: PlaylistActivity): Observer<CollectBean> {
    override fun onChanged(t: CollectBean) {
        activity.switch_(true)
        activity.iscollect = true
        activity.findViewById<RelativeLayout>(R.id.collarea).setOnClickListener(PlaylistUncollectClickListener(this, t))
    }
}
