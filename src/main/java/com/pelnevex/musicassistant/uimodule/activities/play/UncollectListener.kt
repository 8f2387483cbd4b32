/*
 * On click, deletes songbean from its own list in the database. Only if that succeeds does it
 * refresh the collect button, reload that list's songs, lower the list's song count by one and
 * reload the own lists.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.view.View
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

/**
 * 音乐点击取消收藏时候监听器
 */
class UncollectListener(private val songbean: SongBean, private  val activity: PlayActivity, private val songdata: SongData)  : View.OnClickListener {

    override fun onClick(v: View) {

        if(SongUtil.delete(activity,songbean)){
            activity.initcollectbtn(songdata)
            val collectlist=CollectUtil.queryTwo(activity,songbean.songlist_id)
            activity.collectionViewModel.loadsongfromselflist(activity,songbean.songlist_id)
            collectlist[0].apply {
                // The count is never lowered below zero; at zero it stays zero.
                if(num>0){
                num-=1}
            }
        // The list record is written back even when its count was already zero and did not change.
        CollectUtil.update(activity,collectlist[0])
            activity.collectionViewModel.loadselfcolllists(activity)
        }


    }
}
