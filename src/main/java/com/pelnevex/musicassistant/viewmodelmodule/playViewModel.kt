/*
 * Keeps a playback screen's state in four StateLiveData streams. loadsong fetches one song by site
 * and song id and posts its content to songlivedata. The other update methods post the values they
 * are given. getPlaymode posts the play mode stored in MusicSharePreferences. cancel stops
 * viewModelScope, after which none of the launch-based methods start new work.
 */
package com.pelnevex.musicassistant.viewmodelmodule

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.NetworkUtils
import com.pelnevex.musicassistant.baseumodule.MusicSharePreferences
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.play.Songnetdata
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.networkmodule.retrofit.MusicRetrofitCallback
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response

class playViewModel : ViewModel() {
    /**
     * Only loadsong writes songlivedata; songdetaildata, songlistdata and playmodedata are each
     * written by their own update method below.
     */
    var songlivedata: StateLiveData<SongData> = StateLiveData()
    var songdetaildata: StateLiveData<SongData> = StateLiveData()
    var songlistdata: StateLiveData<ArrayList<SongData>> = StateLiveData()
    var playmodedata: StateLiveData<Int> = StateLiveData()

    fun loadsong(siteid: String, songid: String) {
        viewModelScope.launch {
            // The request goes through a callback, so this coroutine only starts the call, and
            // results arrive later through the callback methods.
            withContext(Dispatchers.Main) {
                MaNetworkManager.init().create(GetRequestInterface::class.java).getSongData(siteid, songid).datatype(Songnetdata::class.java).enqueue(object : MusicRetrofitCallback<Songnetdata>() {
                    override fun onFailure(call: Call<Songnetdata?>, t: Throwable) {
                        Log.d("theerror:::", t.message ?: "error")
                    }

                    // If the body or its content is null, nothing is posted and observers get no
                    // signal at all.
                    override fun onResponse(call: Call<Songnetdata?>, response: Response<Songnetdata?>) {
                        //核心的代码
                        response.body()?.let {
                            it.content?.let {
                                songlivedata.postValueAndSuccess(it)
                            }
                        }
                    }

                    // Cached data is posted only while NetworkUtils reports no connection, so when
                    // online only the network response updates songlivedata.
                    override fun onCache(data: Songnetdata?) {
                        if (!NetworkUtils.isConnected()) {
                            data?.let {
                                it.content?.let {
                                    songlivedata.postValueAndSuccess(it)
                                }
                            }
                        }
                    }
                })
            }
        }
    }

    fun updatesongdetail(songData: SongData) {
        viewModelScope.launch {
            songdetaildata.postValueAndSuccess(songData)
        }
    }

    fun updatesonglist(songlist: ArrayList<SongData>) {
        viewModelScope.launch {
            songlistdata.postValueAndSuccess(songlist)
        }
    }

    fun getPlaymode(context: Context) {
        viewModelScope.launch {
            playmodedata.postValueAndSuccess(MusicSharePreferences(context).getPlaymode())
        }
    }

    /**
     * Cancelling the scope is permanent for this ViewModel, so later loadsong or update calls
     * launch nothing.
     */
    fun cancel() {
        if (viewModelScope.isActive)
            viewModelScope.cancel()
    }

    /**
     * Only the base behaviour runs here; the framework cancels viewModelScope on clear.
     */
    override fun onCleared() {
        super.onCleared()
    }
}
