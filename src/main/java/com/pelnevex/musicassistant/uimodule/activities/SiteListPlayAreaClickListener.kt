/*
 * Opens PlayActivity and hands it the songs this listener was created with, inside a PlayEvent on
 * the default EventBus. Each click posts the same list again.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.content.Intent
import android.view.View
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import org.greenrobot.eventbus.EventBus

internal class SiteListPlayAreaClickListener(private val observer: siteListObserver,private val songs:ArrayList<SongData>) : View.OnClickListener{
    override fun onClick(view: View) {
        // The intent carries no extras, so PlayActivity gets its song list only from the event.
        observer.playlistActivity.startActivity(Intent(observer.playlistActivity,PlayActivity::class.java))
        // Sticky, so PlayActivity, started just above, receives the list once it registers.
        EventBus.getDefault().postSticky(PlayEvent(123,null,songs))

    }
}
