/*
 * Shows the songs of a shared playlist, loaded from the "sharelink" intent extra, lets the user
 * select them, and hands the loaded playlist on to ImportSongsNamedActivity. onCreate gets
 * ImportSongsViewModel and calls initview, which registers observers on the view model's loading
 * state and playlist data before requesting the load, so both are in place when results arrive.
 * Each data delivery creates a new adapter and rewires the select-all box and the import button
 * against that delivery. When the naming screen returns RESULT_OK for request code 3, this screen
 * passes RESULT_OK back to its caller and closes.
 */
package com.pelnevex.musicassistant.uimodule.activities.importsongs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.collection.Importbysharedata
import com.pelnevex.musicassistant.baseumodule.eventbus.ImportSongsEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.adapters.importSonglistAdapter
import com.pelnevex.musicassistant.viewmodelmodule.ImportSongsViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import org.greenrobot.eventbus.EventBus

/**
 * 导入歌曲歌单清单activity
 */
class ImportSongsListActivity : AppCompatActivity() {
    var importSonglistAdapter : importSonglistAdapter?=null
    private lateinit var importSongsViewModel : ImportSongsViewModel
    /**
     * Holds the songs whose isChose is set, as last reported by the adapter's onListChose; it is
     * replaced on each report, not appended to.
     */
    var chosedlist : java.util.ArrayList<SongData> = ArrayList<SongData>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_import_songs_list)
        importSongsViewModel=ViewModelProvider(this).get(ImportSongsViewModel::class.java)
        initview()

    }

    /**
     * 初始化
     */
    private fun initview(){
        findViewById<ImageView>(R.id.backbtn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {

                onBackPressed()
            }

        })
        findViewById<TextView>(R.id.pagetitle).text=getString(R.string.importsongstitle)

        // Drives the loading overlay: shown on Loading, hidden on Success and Error, and Error
        // also shows a long toast.
        importSongsViewModel.importsongdata.state.observe(this, object : Observer<StateLiveData.State>{
            override fun onChanged(state: StateLiveData.State?) {

                state?.let {
                    when(it){
                        StateLiveData.State.Loading->{
                            findViewById<RelativeLayout>(R.id.loading_import).visibility= View.VISIBLE
                        }
                        StateLiveData.State.Success->{
                            findViewById<RelativeLayout>(R.id.loading_import).visibility= View.GONE


                        }
                        StateLiveData.State.Error->{
                            findViewById<RelativeLayout>(R.id.loading_import).visibility= View.GONE
                            Toast.makeText(this@ImportSongsListActivity,
                                getString(R.string.importsongserror),Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }

        })
        importSongsViewModel.importsongdata.observe(this, object : Observer<Importbysharedata>{
            override fun onChanged(t: Importbysharedata?) {
                t?.let {
                    var vipsong : ArrayList<SongData> = ArrayList<SongData>()
                    // Counts paid songs (payPlay equal to "buy"); the next loop separately counts
                    // songs whose canPlay is anything but 1, so one song can land in both lists.
                    // Example: 10 songs, 3 with payPlay "buy" and 2 with canPlay 0 put "2" and "3"
                    // into the titleinfo text.
                    it.content?.songs?.forEach { if (it.payPlay=="buy"){
                        vipsong.add(it)
                    } }
                    var cansongData : ArrayList<SongData> = ArrayList<SongData>()
                    it.content?.songs?.forEach { if (it.canPlay != 1){
                        cansongData.add(it)
                    } }
                    findViewById<TextView>(R.id.titleinfo).text =
                        getString(R.string.importsonglistinfo,(cansongData.size).toString(),
                            vipsong.size.toString())

                    // Expects content and its songs to be present in the delivered data; a new
                    // adapter is built on each delivery.
                    importSonglistAdapter = importSonglistAdapter(it.content?.songs!!)
                    // The selection counter starts at zero of the total song count until the
                    // adapter reports a selection.
                    findViewById<TextView>(R.id.songinfo).text = getString(R.string.songchoseinfo,"0",it.content?.songs?.size.toString())
                    importSonglistAdapter?.setOnChooseListener(object :importSonglistAdapter.onChooseListener{
                        override fun onListChose(allsonglist: ArrayList<SongData>) {
                            // Rebuilt from scratch on every report by filtering isChose. Example:
                            // 5 songs with two marked gives "2" of "5" in songinfo.
                            var temp : ArrayList<SongData> = ArrayList<SongData>()
                            allsonglist.forEach {
                                if (it.isChose) temp.add(it)
                            }
                            chosedlist = temp.toCollection(ArrayList())
                            findViewById<TextView>(R.id.songinfo).text = getString(R.string.songchoseinfo,chosedlist.size.toString(),allsonglist.size.toString())


                        }

                        // Single-row changes need no handling here because onListChose carries the
                        // refreshed count.
                        override fun onSingleChose(songData: SongData, state: Int) {
                        }

                    })
                    findViewById<CheckBox>(R.id.chooseall).setOnCheckedChangeListener(object :
                        CompoundButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                            // Marks or unmarks every song of this delivery, then gives the list
                            // back to the adapter so the rows reflect the new state.
                            t!!.content!!.songs!!.forEach { it.isChose=isChecked }
                            importSonglistAdapter?.setList(t!!.content!!.songs!!)

                        }

                    })
                    val layoutManager=LinearLayoutManager(this@ImportSongsListActivity)
                    layoutManager.orientation= RecyclerView.VERTICAL
                    findViewById<RecyclerView>(R.id.songlist).layoutManager=layoutManager
                    findViewById<RecyclerView>(R.id.songlist).adapter=importSonglistAdapter

                    // Sends the whole delivered playlist, not chosedlist, to the naming screen.
                    findViewById<RelativeLayout>(R.id.startimportbtn).setOnClickListener(object :
                        View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivityForResult(Intent(this@ImportSongsListActivity,ImportSongsNamedActivity::class.java),3)
                            // Posted as a sticky event so ImportSongsNamedActivity can still
                            // receive it if it subscribes after the post, since that activity is
                            // launched first.
                            EventBus.getDefault().postSticky(ImportSongsEvent(importsongdata = t))

                        }
                    })
                }
            }


        })

        // Without a share link nothing can be loaded, so the screen shows an error toast and
        // closes without calling the view model.
        var sharelink=intent.getStringExtra("sharelink")
        if (sharelink==null)
        {
            Toast.makeText(this,getString(R.string.importsongserror),Toast.LENGTH_SHORT).show()
            finish()
        }else{
            importSongsViewModel.obtainImportSongs(sharelink)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only a successful result from the naming screen (request code 3) closes this screen and
        // reports success upward; a cancelled result leaves the list open.
        if (requestCode==3 && resultCode== Activity.RESULT_OK){
            setResult(Activity.RESULT_OK)
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
