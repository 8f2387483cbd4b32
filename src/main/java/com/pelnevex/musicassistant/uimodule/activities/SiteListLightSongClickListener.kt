/*
 * Asks for confirmation in a dialog before passing the observer's playlistdata and the bound songs
 * to moveFromCollecttoSelf. Nothing moves until the confirm button is pressed.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.custom.CustomDialog

internal class SiteListLightSongClickListener(private val observer: siteListObserver,private val songs:ArrayList<SongData>) : View.OnClickListener{
    override fun onClick(view: View) {
        val dialog = CustomDialog(observer.playlistActivity)
        dialog.setTitle(observer.playlistActivity.getString(R.string.colltoselfpltitle))
            .setContent(observer.playlistActivity.getString(R.string.colltoselfplcontent))
            .setConfirm(observer.playlistActivity.getString(R.string.lightsongbtn)){
                // holder is nullable, so the loading view shows only when a holder exists, but the
                // move runs either way.
                observer.playlistActivity.holder?.showLoading()
                observer.playlistActivity.moveFromCollecttoSelf(observer.playlistdata,songs)
            }.setCancel(observer.playlistActivity.getString(R.string.cancel))
        // A new dialog is built on every click.
        dialog.show()
    }

}
