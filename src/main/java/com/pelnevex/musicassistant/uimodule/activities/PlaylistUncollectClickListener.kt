/*
 * Uncollects a playlist when the collect area is tapped. It deletes the CollectBean captured by
 * collecteddataObserver through CollectUtil and switches the UI to uncollected. It then has
 * collectionViewModel reload both collection lists and recheck the playlist id.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View

import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil

class PlaylistUncollectClickListener(private val observer: collecteddataObserver, private val collectBean: CollectBean): View.OnClickListener {
    override fun onClick(v: View?) {
        CollectUtil.delete(observer.activity, collectBean)
        observer.activity.switchcollect(false)
        observer.activity.collectionViewModel.loadselfcolllists(observer.activity)
        observer.activity.collectionViewModel.loadcolllists(observer.activity)
        observer.activity.collectionViewModel.iscollected(observer.activity, observer.activity.playlistdata!!.id)
    }
}
