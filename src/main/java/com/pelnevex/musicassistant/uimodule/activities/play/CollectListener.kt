/*
 * On a tap, opens a bottom sheet of collect lists for the given song. Picking a list closes the
 * sheet and saves the song into it. Choosing a new list opens a name dialog, and its confirm
 * stores a new user list, saves the song into it and reloads the lists.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.view.View
import android.widget.TextView
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.lxj.xpopup.XPopup
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.custom.CollectlistBottomView
import com.pelnevex.musicassistant.uimodule.custom.CustomInputDialog

/**
 * 音乐点击收藏时候监听器
 */
class CollectListener(private  val activity: PlayActivity, private val songdata: SongData)  : View.OnClickListener {

    override fun onClick(v: View) {
        val collectionViewModel=activity.collectionViewModel
        val index=activity.index


        val listener=object :CollectlistBottomView.CollectionSelectListener{
            override fun onSelect(
                collectlistBottomView: CollectlistBottomView,
                collectBean: CollectBean
            ) {
                // 点击列表
                //将当前音乐插入该列表并且将当前音乐的收藏状态变为true
                collectlistBottomView.smartDismiss()
                activity.savesongintoDb(collectBean,songdata)
            }

            override fun onNewCollectlist(view:CollectlistBottomView) {
                // 点击新建收藏
                val dialog=CustomInputDialog(activity)
                    dialog
                    .setConfirm {
                        val textView: TextView =dialog.findViewById(R.id.playlistname)
                        // The new list takes the typed name as it is, the current time in
                        // milliseconds as mine_id, and fixed starting values for its other fields.
                        val newcollect=CollectBean()
                        newcollect.playlist_id="00"
                        newcollect.mine_id=System.currentTimeMillis()
                        newcollect.sitetype_id="mine"
                        newcollect.name=textView.text.toString()
                        newcollect.pic=""
                        newcollect.num=0
                        newcollect.type=0
                        // The list is inserted before the song is saved into it; the reload then
                        // lets the view model hold the new list, and the dialog and sheet close
                        // last.
                        CollectUtil.insert(activity,newcollect)
                            activity.savesongintoDb(newcollect,songdata)
                        activity.collectionViewModel.loadselfcolllists(activity)
                        dialog.dismiss()
                        view.smartDismiss()
                    }
                    .show()
            }


        }
        // 新建弹出框
        val popup=CollectlistBottomView(activity,collectionViewModel,0,listener)
        XPopup.Builder(activity).asCustom(popup).show()

    }
}
