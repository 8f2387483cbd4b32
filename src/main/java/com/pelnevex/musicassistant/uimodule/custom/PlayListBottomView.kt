/*
 * A bottom popup shows the play queue passed in as data, marks the song at currentindex as
 * playing, and sends row taps and deletions to the caller's OnSongSelectListener. Each row's more
 * button opens an attached menu. From it the user can collect the song into one of their lists, or
 * look up its album or artist through SearchViewModel and open AlbumActivity or ArtistActivity
 * with the result. Collecting goes through CollectlistBottomView, and optionally CustomInputDialog
 * to make a new list, then savesongintoDb. The view models come from the host activity in
 * onCreate, so the context must be an AppCompatActivity, and the menu works only after onCreate.
 */
package com.pelnevex.musicassistant.uimodule.custom

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.AlbumActivity
import com.pelnevex.musicassistant.uimodule.activities.ArtistActivity
import com.pelnevex.musicassistant.uimodule.adapters.BottomplaylistAdapter
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.playViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData

/**
 * currentindex is -1 when no song is current. data is given to the adapter as is, and onCreate
 * rewrites the playing flag on every element.
 */
class PlayListBottomView  (context: Context, var data: ArrayList<SongData>, var currentindex: Int, onSongSelectListener: OnSongSelectListener,playViewModel:playViewModel) :
    BottomPopupView(context) {
    private val PLAY_SINGLE = 1
    private var PLAY_ALLREPEAT = 0
    private val PLAY_RANDOM = 2
    /**
     * Starts at PLAY_ALLREPEAT (0). The other mode values are 1 for single and 2 for random.
     */
    var playmode: Int = PLAY_ALLREPEAT
    var playViewModel:playViewModel = playViewModel
    /**
     * Assigned in onCreate. Reading this or collectionViewModel before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchviewModel: SearchViewModel
    private var onSongSelectListener: OnSongSelectListener = onSongSelectListener
    lateinit var collectionViewModel: CollectionViewModel
    /**
     * The layout must contain the ids playlist and close, which onCreate looks up.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.bottomview_playlist;
    }
    override fun onCreate() {
        super.onCreate()
        // The provider is scoped to the activity, so this popup shares the activity's
        // SearchViewModel and CollectionViewModel instances. The cast throws ClassCastException if
        // the context is not an AppCompatActivity.
        searchviewModel = ViewModelProvider(context as AppCompatActivity).get(SearchViewModel::class.java)
        collectionViewModel = ViewModelProvider(context as AppCompatActivity).get(CollectionViewModel::class.java)

        // The adapter is created empty and gets the queue through setNewInstance below.
        var adapter = BottomplaylistAdapter(ArrayList<SongData>())
        var layoutmanger = LinearLayoutManager(context)
        layoutmanger.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.playlist).layoutManager = layoutmanger
        findViewById<RecyclerView>(R.id.playlist).adapter = adapter
        adapter.setNewInstance(data)
        // Scrolls so the current song is in view when the popup opens.
        findViewById<RecyclerView>(R.id.playlist).scrollToPosition(currentindex)

        // 设置播放
        for (songData in data) {
            // Every flag is cleared first, so at most one song is marked even if flags remain from
            // an earlier open.
            songData.setPlaying(false)
        }
        // An index of -1 or one past the end leaves all songs unmarked. For example, with 5 songs
        // and currentindex 5, nothing is marked.
        if (currentindex != -1 && currentindex < data.size) {
            val songData: SongData = data[currentindex]
            songData.setPlaying(true)
            // Stores the same object back at its index. The flag was already set on that object.
            data.set(currentindex, songData)
        }
        findViewById<TextView>(R.id.close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                smartDismiss()
            }
        })

        // Deletion is only forwarded; this view does not change data itself.
        adapter.setdeleteSongListener(object : BottomplaylistAdapter.onSongdelListener {
            override fun onDelete(song: SongData) {
                onSongSelectListener.deletedSong(song)
            }

        })
        adapter.setviewClickListener(object : BottomplaylistAdapter.onClickListener {
            override fun onclick(song: SongData, view: View) {
                // The popup itself is passed so the listener can dismiss or update it.
                onSongSelectListener.onSelect(this@PlayListBottomView, song)
            }
        })
        adapter.setmoreClickListener(object : BottomplaylistAdapter.onMoreClickListener {
            override fun onclick(song: SongData, position: Int, view: View) {
                setupsongmenu(song, position, view)
            }
        })
    }
    /**
     * Collection is always offered. The album and singer entries are added only when the song has
     * those ids. The choice is matched by text, not position, because position shifts when entries
     * are left out: with no album id, the singer entry sits at position 1 instead of 2.
     */
    private fun setupsongmenu(song: SongData, index: Int, view: View) {
        var songMenuList = java.util.ArrayList<String>()
        songMenuList.add(context.getString(R.string.collection))
        if (song.getAlbumid() != null) {
            songMenuList.add(context.getString(R.string.checkalbum))
        }
        if (song.getArtistid() != null) {
            songMenuList.add(context.getString(R.string.checksinger))
        }
        val attachListPopupView = OptionAttachPopupview(
            context,
            songMenuList,
            object : onOptionSelectListener {
                override fun onSelect(text: String, position: Int, popupview: OptionAttachPopupview) {
                    if (text == context.getString(R.string.collection)) {
                        val customCollectionView = CollectlistBottomView(
                            context as AppCompatActivity, collectionViewModel, 0, object :
                                CollectlistBottomView.CollectionSelectListener {
                                override fun onSelect(
                                    collectlistBottomView: CollectlistBottomView,
                                    collectBean: CollectBean
                                ) {
                                    // The list picker closes before the save, and the save then
                                    // reloads the view model's lists.
                                    collectlistBottomView.smartDismiss()
                                    savesongintoDb(collectBean, song)
                                }

                                override fun onNewCollectlist(collectlistBottomView: CollectlistBottomView) {
                                    // The confirm handler creates the list and saves the song into
                                    // it in one step. The name is read from the playlistname field
                                    // without a check, so it may be empty.
                                    val customInputDialog: CustomInputDialog = CustomInputDialog(context)
                                    customInputDialog.setConfirm {
                                        var text: TextView = customInputDialog.findViewById(R.id.playlistname)
                                        var newcollectionBean: CollectBean = CollectBean()
                                        newcollectionBean.setPlaylist_id("00")
                                        // The current time in milliseconds becomes the list's key.
                                        // savesongintoDb stores it as a string in each song's
                                        // songlist_id.
                                        newcollectionBean.setMine_id(System.currentTimeMillis())
                                        newcollectionBean.setSitetype_id("mine")
                                        newcollectionBean.setName(text.text.toString())
                                        newcollectionBean.setPic("")
                                        // A count of 0 makes the first saved song's picture the
                                        // list cover in savesongintoDb.
                                        newcollectionBean.setNum(0L)
                                        newcollectionBean.setType(0)
                                        // The list is inserted before the song is saved, because
                                        // savesongintoDb then updates this same bean with its new
                                        // count and cover.
                                        CollectUtil.insert(context, newcollectionBean)
                                        savesongintoDb(newcollectionBean, song)
                                        // savesongintoDb also reloads the lists when its insert
                                        // succeeds, so the lists may reload twice.
                                        collectionViewModel.loadselfcolllists(context as AppCompatActivity)
                                        customInputDialog.dismiss()
                                        collectlistBottomView.smartDismiss()
                                    }.show()
                                }
                            })
                        XPopup.Builder(context)
                            .asCustom(customCollectionView).show()
                    } else if (text == context.getString(R.string.checkalbum)) {
                        // If either id is missing, the choice only closes the menu.
                        if (song.getSiteId() != null && song.getAlbumid() != null) {
                            // The observer is registered before getAlbumInfo is called below, so
                            // the result posted by that request reaches it. It removes itself on
                            // the first delivery, so each menu choice opens at most one
                            // AlbumActivity. A fresh live data keeps an earlier lookup's album
                            // from reaching it.
                            searchviewModel.albumInfodata = StateLiveData()
                            searchviewModel.albumInfodata
                                .observe(context as AppCompatActivity, object : Observer<Album> {
                                    override fun onChanged(album: Album?) {
                                        searchviewModel.albumInfodata.removeObserver(this)
                                        // mode 1 and the site fields go with the album so
                                        // AlbumActivity can load it from that site.
                                        val intent = Intent(context, AlbumActivity::class.java)
                                        intent.putExtra("mode", 1)
                                        intent.putExtra("siteid", song.getSiteId())
                                        intent.putExtra("sitename", song.getSiteName())
                                        intent.putExtra("sitepicurl", song.getSitePicUrl())
                                        if (album != null)
                                            intent.putExtra("album", album)
                                        else
                                            intent.putExtra(
                                                "album", Album(song.getAlbumid(),
                                                    context.getString(
                                                        R.string.singersalbum,
                                                        song.getSingerName()
                                                    ),
                                                    song.getPicUrl(), null, null, song
                                                        .getSingerName(), null
                                                )
                                            )
                                        context.startActivity(intent)
                                    }
                                })
                            // The check above ensures both ids are non-null.
                            searchviewModel.getAlbumInfo(song.getSiteId()!!, song.getAlbumid()!!)
                        }
                    } else if (text == context.getString(R.string.checksinger)) {
                        // The artist id list must be non-empty. Only the first artist is looked
                        // up.
                        if (song.getSiteId() != null && song.getArtistid() != null && song.getArtistid()!!.size > 0) {
                            // Same pattern as the album branch: a fresh live data, and an observer
                            // that removes itself on first delivery.
                            searchviewModel.artistInfodata = StateLiveData()
                            searchviewModel.artistInfodata
                                .observe(context as AppCompatActivity, object : Observer<Artist> {
                                    override fun onChanged(artist: Artist?) {
                                        searchviewModel.artistInfodata.removeObserver(this)
                                        // An artist with no picture, null or empty, takes the
                                        // song's picture instead.
                                        if ((artist?.getPicUrl() == null || artist?.getPicUrl().equals(
                                                ""
                                            )) && artist != null
                                        ) artist.setPicUrl(song.getPicUrl())
                                        val intent =
                                            Intent(context, ArtistActivity::class.java)
                                        // If no artist came back, one is built from the first
                                        // artist id, the singer name and the song picture.
                                        if (artist != null)
                                            intent.putExtra("artist", artist)
                                        else
                                            intent.putExtra(
                                                "artist",
                                                Artist(
                                                    song.getArtistid()!![0], song.getSingerName(),
                                                    song.getPicUrl()
                                                )
                                            )
                                        intent.putExtra("siteid", song.getSiteId())
                                        intent.putExtra("sitename", song.getSiteName())
                                        context.startActivity(intent)
                                    }

                                })
                            searchviewModel.getArtistInfo(
                                song.getSiteId()!!,
                                song.getArtistid()!![0]
                            )
                        }
                    }
                    // The menu closes after any choice. The collection popup or the pending lookup
                    // carries on without it.
                    popupview.smartDismiss()
                }
            })
        // The menu is anchored to the row's more button that was tapped.
        XPopup.Builder(context).atView(view).asCustom(attachListPopupView).show()
    }

    /**
     * First checks whether the song already exists in the list, by song id and the list's Mine_id
     * as a string. If it does, nothing is written or reloaded. If not, it builds a SongBean from
     * the song, bumps the list's count, updates the list row, and inserts the song.
     */
    internal fun savesongintoDb(collectBean: CollectBean, songdata: SongData){
 var oldsong = SongUtil.queryOne(context, songdata.getSongId(), collectBean.getMine_id().toString())
if(oldsong==null||oldsong.size==0){
    var songbean=SongBean()
    songbean.setSonglist_id(collectBean.getMine_id().toString())
    songbean.setPic(songdata.getPicUrl())
    songbean.setSong(songdata.getSongName())
    songbean.setSing(songdata.getSingerName())
    songbean.setSong_id(songdata.getSongId())
    songbean.setSite_id(songdata.getSiteId())
    // The save time is stored as a millisecond string.
    songbean.setTime(System.currentTimeMillis().toString())
    songbean.setCan_play(songdata.getCanPlay())
    songbean.setPay_play(songdata.getPayPlay())
    // Only the first song into an empty list sets its cover. For example, a count of 0 takes this
    // song's picture and becomes 1, and later saves keep that cover.
    if(collectBean.getNum() == 0L)collectBean.setPic(songdata.getPicUrl())
    collectBean.setNum(collectBean.getNum()+1)
    CollectUtil.update(context,collectBean)
    // The user lists and this list's songs are reloaded only when SongUtil.insert returns true.
    if(  SongUtil.insert(context,songbean)){
        (context as AppCompatActivity).let { collectionViewModel.loadselfcolllists(it) }
        (context as AppCompatActivity).let { collectionViewModel.loadsongfromselflist(it, collectBean.getMine_id().toString()) }
    }
    }
}
    /**
     * The caller implements this: onSelect for a row tap, deletedSong for the row delete button.
     */
    interface OnSongSelectListener {
        /**
         * When the song list data is selected
         *
         * @param song     The selected entity class data
         */
        fun onSelect(playListBottomView:PlayListBottomView,song: SongData)
        fun deletedSong(song: SongData)
    }

    /**
     * The popup is capped at 65% of the app height. For example, 2000 px gives 1300 px.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getAppHeight(context) * .65f).toInt()
    }
}
