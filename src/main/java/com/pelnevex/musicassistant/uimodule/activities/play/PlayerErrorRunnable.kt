/*
 * Shows a short toast for a player error code, using the listener's activity as both the toast
 * Context and the source of the message strings.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.widget.Toast

import com.pelnevex.musicassistant.uimodule.R

/**
 * Holds the listener whose activity shows the toast, and the reason code that picks one of three
 * messages.
 */
class PlayerErrorRunnable(val listener:SongErrorListener,val reason:Int) : Runnable {
    override fun run() {
        with(listener.activity){
            // Reason codes other than 0, 1 and 2 show no toast. The skip follows the player's error (PlayAnalyticsListener).
            when(reason){
                0->{
                    Toast.makeText(this,getString(R.string.songerror),Toast.LENGTH_SHORT).show()
                }
                1->{
                    Toast.makeText(this,getString(R.string.canplaycausecopyright),Toast.LENGTH_SHORT).show()
                }
                2->{
                    Toast.makeText(this,getString(R.string.canplaycausebuying),Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
