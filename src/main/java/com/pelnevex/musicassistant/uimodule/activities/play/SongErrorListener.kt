/*
 * Passes player errors to the UI thread as a PlayerErrorRunnable, gated by activity.iserror.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import com.pelnevex.musicassistant.playermodule.PlayerUtil

class SongErrorListener(val activity: PlayActivity): PlayerUtil.onSongerrorListener {
    override fun onError(reason: Int) {
        if(activity.iserror){
            // The flag is cleared before posting, so later errors are dropped until it is set true
            // again.
            activity.iserror = false
            activity.runOnUiThread(PlayerErrorRunnable(this,reason))
        }
    }
}
