package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.custom.CustomDialog
import kotlin.jvm.internal.Ref

/**
 * Reads songs.element at click time, so it follows whatever the observer stored last, not the
 * value at construction.
 */
internal class SiteListLightSongClickListener(private val observer: siteListObserver,private val songs:Ref.ObjectRef<*>) : View.OnClickListener{
    override fun onClick(view: View) {
        val dialog = CustomDialog(observer.playlistActivity)
        dialog.setTitle(observer.playlistActivity.getString(R.string.colltoselfpltitle))
            .setContent(observer.playlistActivity.getString(R.string.colltoselfplcontent))
            .setConfirm(observer.playlistActivity.getString(R.string.lightsongbtn)){
                observer.playlistActivity.holder?.showLoading()
                // element must hold an ArrayList of SongData, or this cast throws.
                observer.playlistActivity.moveFromCollecttoSelf(observer.playlistdata,songs.element as ArrayList<SongData>)
            }.setCancel(observer.playlistActivity.getString(R.string.cancel))
        dialog.show()
    }

}
