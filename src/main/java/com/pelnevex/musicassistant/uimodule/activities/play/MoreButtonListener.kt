/*
 * Opens the song options bottom sheet for one song on tap, and routes the chosen option to
 * OptionBottomViewSongSelectListener with the same activity and song.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.view.View

import com.lxj.xpopup.XPopup
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.custom.OptionBottomView

class MoreButtonListener(val activity: PlayActivity, val song: SongData): View.OnClickListener {
    override fun onClick(v: View?) {
        val optionBottomView = OptionBottomView(activity, song, OptionBottomViewSongSelectListener(activity, song))
        XPopup.Builder(activity).asCustom(optionBottomView).show()
    }
}
