/*
 * Builds a new local playlist from shared import data. The data arrives only as a sticky
 * ImportSongsEvent, delivered on the main thread once onStart registers with EventBus. The handler
 * stores that data and calls initview, so the import button and name listeners are set up only
 * after the event arrives. Tapping import writes one CollectBean, then one SongBean per chosen
 * song linked to it by its mine_id. It then reloads the collection view model's lists, returns
 * RESULT_OK and finishes.
 */
package com.pelnevex.musicassistant.uimodule.activities.importsongs

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.pelnevex.musicassistant.baseumodule.beandata.collection.Importbysharedata
import com.pelnevex.musicassistant.baseumodule.eventbus.ImportSongsEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.VMScope
import com.pelnevex.musicassistant.viewmodelmodule.custom.injectViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImportSongsNamedActivity :AppCompatActivity() {
    /**
     * Stays null until the sticky event arrives; while it is null, initview only wires the back
     * button and the title.
     */
    private var importbysharedata: Importbysharedata? = null

    /**
     * The import click handler reads this field, so it must be assigned before that handler runs
     * or the lateinit access throws.
     */
    @VMScope(scopeName = "collection")
    lateinit var collectionViewModel : CollectionViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_songs_named)

        injectViewModel(this)


    }

    override fun onStart() {
        super.onStart()
        // EventBus throws if the same subscriber registers twice, so the check keeps repeated
        // onStart calls from failing.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)
    }

    /**
     * Because the event is sticky, one posted before this screen registered is still delivered on
     * registration, and each delivery rebuilds the view from the event's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun event(message: ImportSongsEvent) {
        importbysharedata = message.importsongdata
        initview()
    }

    private fun initview(){
        findViewById<ImageView>(R.id.backbtn).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.pagetitle).text = getString(R.string.importsongstitle)
        if(importbysharedata != null){
            //选中之后的歌单列表
            val chooselist = importbysharedata?.content?.songs?.filter {
                it.isChose
            }
            findViewById<EditText>(R.id.playlistname).setText(importbysharedata?.content?.playlistName)
            findViewById<ImageView>(R.id.cleanname).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.cleanname).setOnClickListener {
                findViewById<EditText>(R.id.playlistname).setText("")
                findViewById<ImageView>(R.id.cleanname).visibility = View.GONE
            }
            findViewById<EditText>(R.id.playlistname).addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // The clear icon shows only while the name is non-empty, so it hides again once
                // the user deletes every character.
                override fun afterTextChanged(s: Editable?) {
                    if(s !=null){
                        if(!s.toString().equals("")){
                            findViewById<ImageView>(R.id.cleanname).visibility = View.VISIBLE
                        }else{
                            findViewById<ImageView>(R.id.cleanname).visibility = View.GONE
                        }
                    }
                }

            })
            findViewById<RelativeLayout>(R.id.importbtn).setOnClickListener {
                //打开等候页面
                findViewById<RelativeLayout>(R.id.loading_import).visibility = View.VISIBLE
                // Only an exactly empty name is rejected: a toast is shown, the overlay is hidden
                // and nothing is written.
                if(findViewById<EditText>(R.id.playlistname).text.toString()==""){
                    Toast.makeText(this,"请输入新建歌单名",Toast.LENGTH_SHORT).show()
                    findViewById<RelativeLayout>(R.id.loading_import).visibility = View.GONE
                    return@setOnClickListener
                }else{
                    val collectBean = CollectBean()
                    collectBean.playlist_id = "00"
                    collectBean.sitetype_id = "mine"
                    // The millisecond timestamp is the playlist key: a mine_id of 123456 gives
                    // time "123456", and each song's songlist_id is also "123456".
                    collectBean.mine_id = System.currentTimeMillis()
                    collectBean.type = 0
                    // This is the number of chosen songs, so 3 chosen out of 5 shared gives 3.
                    collectBean.num = chooselist?.size?.toLong() ?: 0
                    collectBean.isRecommend = false
                    collectBean.time = collectBean.mine_id.toString()
                    collectBean.name = findViewById<EditText>(R.id.playlistname).text.toString()
                    collectBean.pic = importbysharedata?.content?.playlistPicUrl
                    CollectUtil.insert(this,collectBean)

                    val songBeans = arrayListOf<SongBean>()
                    //添加到数据库
                    chooselist?.forEach {
                        //保存每首歌 (先查询,存在就删除,再插入)
                        SongUtil.queryOne(this, it.songId, collectBean.mine_id.toString())
                            .forEach { SongUtil.delete(this, it) }
                        // The query and delete just above remove any existing row with this song
                        // id under this playlist id, so the list holds at most one row per song.
                        val songBean = SongBean().apply {
                            this.songlist_id = collectBean.mine_id.toString()
                            this.pic = it.picUrl
                            this.song = it.songName
                            this.sing = it.singerName
                            this.song_id = it.songId
                            this.site_id = it.siteId
                            // Each song gets its own timestamp, taken when its bean is built.
                            this.time = System.currentTimeMillis().toString()
                            this.can_play = it.canPlay
                            this.pay_play = it.payPlay
                        }
                        songBeans.add(songBean)
                    }
                    // All chosen songs are written in one call after the loop, once the playlist
                    // row exists.
                    SongUtil.insertList(this,songBeans)
                }

                //取消打开等候页面
                findViewById<RelativeLayout>(R.id.loading_import).visibility = View.GONE

                // Both lists are reloaded after the writes, so observers of the view model pick up
                // the new playlist.
                collectionViewModel.loadselfcolllists(this)
                collectionViewModel.loadcolllists(this)
                Toast.makeText(this,"歌单导入成功",Toast.LENGTH_LONG).show()
                // The caller gets RESULT_OK only on this path; leaving with back or an empty name
                // sets no result.
                this.setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
