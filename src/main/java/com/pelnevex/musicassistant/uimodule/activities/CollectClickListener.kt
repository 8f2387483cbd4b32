/*
 * Handles the clear-playlist button. A click builds a confirmation dialog on the playlist
 * activity. The confirm callback first sets num to 0 on every record that CollectUtil.queryTwo
 * returns for the current playlist id and saves each one. It then asks the collection view model
 * to delete all songs with that id.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.custom.CustomDialog

internal class CollectClickListener(private val collectObserver: selfsongsObserver) : View.OnClickListener {

    override fun onClick(v: View) {
        // 删除对话框
        val dialog = CustomDialog(collectObserver.playlistActivity)
        dialog.setTitle(collectObserver.playlistActivity.getString(R.string.cleanallsong)).setContent(collectObserver.playlistActivity.getString(R.string.delallsongfromlist)).setConfirm(collectObserver.playlistActivity.getString(R.string.confirm))
            { CollectUtil.queryTwo(collectObserver.playlistActivity, collectObserver.playlistActivity.playlistdata!!.id).forEach { it.num = 0; CollectUtil.update(collectObserver.playlistActivity, it) }
              collectObserver.playlistActivity.collectionViewModel.deleteallsongs(collectObserver.playlistActivity, collectObserver.playlistActivity.playlistdata!!.id) }
            .setCancel(collectObserver.playlistActivity.getString(R.string.cancel))
        dialog.show()
    }
}
