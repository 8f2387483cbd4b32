/*
 * Saves and reads playlists (CollectBean) and songs (SongBean) through CollectUtil and SongUtil,
 * and reports each result to the UI. Each public method launches a coroutine in viewModelScope and
 * posts its outcome to the StateLiveData field for that operation, so observers watch the field
 * that matches the call they made. The user's own lists are keyed by mine_id, and each song stores
 * that key as its songlist_id. A list's num counts its songs, so adding or deleting a single song
 * also rewrites the owning CollectBean. Once cancel() has run, coroutines launched later in the
 * scope are cancelled before they start.
 */
package com.pelnevex.musicassistant.viewmodelmodule

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CollectionViewModel: ViewModel() {
    /**
     * Filled by loadselfcolllists with every list of type 0, which are the lists built by
     * createselfPlaylist.
     */
    var selfcollectiondata = StateLiveData<ArrayList<CollectBean>>()
    /**
     * Filled by loadcolllists with type 1 lists whose mine_id is null or 0.
     */
    var collectiondata = StateLiveData<ArrayList<CollectBean>>()
    /**
     * Holds the first stored list matching a playlist_id, or an error when there is none (see
     * iscollected).
     */
    var collecteddata = StateLiveData<CollectBean>()
    var saveRecommplaylistData = StateLiveData<CollectBean>()
    var saveSongData = StateLiveData<SongBean>()
    var saveSonglistData = StateLiveData<java.util.ArrayList<SongBean>>()
    var selfsongsData = StateLiveData<java.util.ArrayList<SongData>>()
    /**
     * Holds the first stored song with a matching songId from any list, or an error when there is
     * none.
     */
    var issonginthedb = StateLiveData<SongBean>()
    var deletesongfromdb = StateLiveData<Boolean>()
    var deleteallsongfrompl = StateLiveData<Boolean>()
    var createsonglistData = StateLiveData<CollectBean>()
    var deletecollectData = StateLiveData<Boolean>()


    /**
     * Stores a remote playlist as a type 1 list. Nothing is posted when the insert returns false.
     * songCount must be non-null, because the !! conversion throws otherwise.
     */
    fun saveRecomPlaylist(activity: Activity, siteid:String?,playlistdata:Playlist,mode:Int) {
        viewModelScope.launch {
            var insertCollect = CollectBean().apply {
                name = playlistdata.name
                pic= playlistdata.imgUrl
                content= playlistdata.introduction
                type=1
                siteid?.let {
                    sitetype_id=it
                }
               // isRecommend is false only when mode is 1. For example, mode 0 or 2 marks the list
               // as recommended.
               isRecommend = mode != 1
                time=System.currentTimeMillis().toString()
                num= playlistdata.songCount!!.toLong()
                playlist_id=playlistdata.id
                type=1
            }
            if (CollectUtil.insert(activity,insertCollect)){
                saveRecommplaylistData.postValueAndSuccess(insertCollect)
            }
        }
    }

    /**
     * The favourites list gets the fixed keys playlist_id "0" and mine_id 0. Any other list gets
     * "00" and the current time in milliseconds as its mine_id, and songs later point to that
     * mine_id through songlist_id.
     */
    fun createselfPlaylist(activity: Activity,isfav:Boolean = true,listname:String = activity.getString(R.string.myfavsongtext),listintro:String?=null){
        viewModelScope.launch {
            var insertCollect = CollectBean().apply {
                if (isfav){
                    playlist_id="0"
                    mine_id=0
                }else{
                    playlist_id="00"
                    mine_id=System.currentTimeMillis() //唯一性id
                }
                sitetype_id="mine"
                name = listname
                content= listintro
                pic=""
                num=0
                type=0
            }
            if (CollectUtil.insert(activity,insertCollect)){
                createsonglistData.postValueAndSuccess(insertCollect)
            }
        }
    }

    /**
     * Inserts every song under playlistid in one call. Unlike saveSongtoDB, it checks for no
     * duplicates and leaves the list's num and pic unchanged.
     */
    fun saveSonglisttoDB(activity: Activity,songdatalist:ArrayList<SongData>,playlistid:Long = 0){//playlistid就是mine_id
        viewModelScope.launch {
            val insertsonglist:ArrayList<SongBean> = arrayListOf()
            songdatalist.forEach {
                insertsonglist.add(SongBean().apply {
                    songlist_id=playlistid.toString()
                    pic=it.picUrl
                    song=it.songName
                    sing=it.singerName
                    song_id=it.songId
                    site_id=it.siteId
                    time=System.currentTimeMillis().toString()
                    can_play=it.canPlay
                    pay_play=it.payPlay
                })
            }
            if (SongUtil.insertList(activity,insertsonglist)){
                saveSonglistData.postValueAndSuccess(insertsonglist)
            }
        }
    }

    fun checksongindb(activity: Activity,songdata:SongData){
        viewModelScope.launch {
            // Matches on songId alone, so a copy in any list counts as a hit.
            val songs = SongUtil.queryOne(activity, songdata.songId)
            if (songs.isNullOrEmpty()){
                issonginthedb.postError(Throwable("no data"))
            }else{
                issonginthedb.postValueAndSuccess(songs[0])
            }
        }
    }

    /**
     * The delete result is posted whether or not it succeeded. Only after a successful delete is
     * the owning list found through songlist_id. searchs[0] requires that such a list exists.
     */
    fun deletesongindb(activity: Activity,songBean: SongBean) {
        viewModelScope.launch {
            var delete = SongUtil.delete(activity, songBean)
            if (delete) {
                var searchs = CollectUtil.queryOne(activity,songBean.songlist_id)
                searchs[0].apply {
                   // Decrements only while positive. For example, 3 becomes 2, but 0 stays 0.
                   if (num!! > 0)
                        num = num!! - 1L
                }
                CollectUtil.update(activity,searchs[0])
            }
            deletesongfromdb.postValueAndSuccess(delete)
        }
    }

    fun deletecollectlist(activity: Activity,collectBean: CollectBean){
        viewModelScope.launch {
            var delete = CollectUtil.delete(activity, collectBean)
            deletecollectData.postValueAndSuccess(delete)
        }
    }

    /**
     * Removes all songs stored under playlist_id and posts the Boolean result. The list's num is
     * left unchanged here.
     */
    fun deleteallsongs(activity: Activity,playlist_id:String?){
        viewModelScope.launch {
            var delete = SongUtil.cleanList(activity, playlist_id)
            deleteallsongfrompl.postValueAndSuccess(delete)

        }
    }

    fun saveSongtoDB(activity: Activity, songdata:SongData,collectBean: CollectBean){
        viewModelScope.launch {
            // Looks the song up only inside this list (songId plus mine_id). An existing copy is
            // posted back as-is, and the list stays unchanged.
            val songs = SongUtil.queryOne(activity, songdata.songId,collectBean.mine_id.toString())
            if (songs.isNullOrEmpty()){
                var insertSong = SongBean().apply {
                    songlist_id= collectBean.mine_id.toString()
                    pic = songdata.picUrl
                    song = songdata.songName
                    sing = songdata.singerName
                    song_id = songdata.songId
                    site_id= songdata.siteId
                    time=System.currentTimeMillis().toString()
                    can_play=songdata.canPlay
                    pay_play=songdata.payPlay
                }
                // The first song added sets the list cover. For example, with num 0 the cover
                // becomes this song's picUrl and num becomes 1.
                collectBean.num?.let {
                    if (it == 0L){
                        collectBean.pic = songdata.picUrl
                    }
                }
                // num must be non-null here. The incremented count is saved before the song insert
                // runs.
                collectBean.num = collectBean.num!! + 1L
                CollectUtil.update(activity,collectBean)
                if (SongUtil.insert(activity,insertSong)){
                    saveSongData.postValueAndSuccess(insertSong)
                }
            }else{
                saveSongData.postValueAndSuccess(songs[0])
            }
        }
    }

    /**
     * Converts each stored SongBean back to SongData and passes the row id as a string. Fields
     * that the row does not hold are filled with "" or null. An empty result still posts an empty
     * list.
     */
    fun loadsongfromselflist(activity: Activity,mineid:String){
        viewModelScope.launch {
            var songs = SongUtil.query(activity, mineid)
            var resultlist = arrayListOf<SongData>()
            songs.forEach {
                resultlist.add(
                    SongData(it.can_play, it.id.toString(), "", it.pay_play, it.pic, it.sing,
                        it.site_id, "", "", it.song_id, it.song, it.stream_url, null, null)
                )
            }
            selfsongsData.postValueAndSuccess(resultlist)
        }
    }



    fun loadselfcolllists(activity: Activity) {
        viewModelScope.launch {
            // Queries on the main dispatcher and posts a copy of the result as an ArrayList.
            withContext(Dispatchers.Main) {
                val list = CollectUtil.query(activity,0)
                selfcollectiondata.postValueAndSuccess(ArrayList<CollectBean>(list))
            }
        }
    }

    fun loadcolllists(activity: Activity) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                val list = CollectUtil.query(activity,1)
                var querylists = arrayListOf<CollectBean>()
                list.forEach {
                    it.run {
                        // Skips lists that carry a nonzero mine_id, which is the timestamp key
                        // createselfPlaylist gives to non-favourite user lists.
                        if (mine_id==null || mine_id == 0L){
                            querylists.add(this)
                        }
                    }
                }
                // Posts a fresh list containing the filtered entries.
                collectiondata.postValueAndSuccess(arrayListOf<CollectBean>().apply {
                    addAll(querylists)
                })
            }
        }
    }



    fun iscollected(activity: Activity,playlist_id:String?){
        viewModelScope.launch {
            // With a null playlist_id nothing is posted, so observers get no callback.
            playlist_id?.let {
                val searchs = CollectUtil.queryOne(activity,it)
                if (searchs.size > 0) {
                    collecteddata.postValueAndSuccess(searchs[0])
                }else{
                    collecteddata.postError(Throwable("no data"))
                }
            }

        }
    }

    /**
     * Cancels the whole viewModelScope, so any coroutines still running from earlier calls stop at
     * their next suspension point.
     */
    fun cancel(){
        if (viewModelScope.isActive)viewModelScope.cancel()
    }

    /**
     * Adds nothing beyond the superclass. The framework cancels viewModelScope itself when the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
