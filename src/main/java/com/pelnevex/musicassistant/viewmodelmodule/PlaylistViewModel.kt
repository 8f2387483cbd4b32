/*
 * Fetches a playlist's songs and sends a song list to a second endpoint, publishing each result
 * through its own StateLiveData field. Each method builds a Retrofit call through MaNetworkManager
 * on the IO dispatcher and enqueues it. Results arrive later in MusicRetrofitCallback methods, not
 * in the coroutine, which ends once the call is queued. Both methods launch in viewModelScope, so
 * cancel stops each of them from starting further work.
 */
package com.pelnevex.musicassistant.viewmodelmodule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.google.gson.Gson
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongsFromPLdata
import com.pelnevex.musicassistant.baseumodule.beandata.collection.Lightensongsdata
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

class PlaylistViewModel : ViewModel() {

    var songfplaylistlivedata = StateLiveData<ArrayList<SongData>>()
    var lightsongdata = StateLiveData<Lightensongsdata>()

    /**
     * page defaults to 1 but pager has no default, so a positional call needs all three arguments;
     * loadsongfplaylist("42", pager = 20) requests page 1.
     */
    fun loadsongfplaylist(playlistid: String, page: Int = 1, pager: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val playlistSongsCall =
                    MaNetworkManager.init().create(GetRequestInterface::class.java).getSongsFromPlData(playlistid, page, pager)
                        .datatype(SongsFromPLdata::class.java)

                playlistSongsCall.enqueue(object : MusicRetrofitCallback<SongsFromPLdata>() {
                    override fun onResponse(
                        call: Call<SongsFromPLdata>,
                        response: Response<SongsFromPLdata>
                    ) {
                        // A null body or null content posts nothing, so observers keep their
                        // previous state.
                        response.body()?.content?.let {
                            songfplaylistlivedata.postValueAndSuccess(it)
                        }
                    }

                    // Cached data passes the same content check and goes to the same LiveData as a
                    // network response.
                    override fun onCache(data: SongsFromPLdata?) {
                        data?.content?.let {
                            songfplaylistlivedata.postValueAndSuccess(it)
                        }
                    }

                    override fun onFailure(call: Call<SongsFromPLdata>, t: Throwable) {
                    }
                })
            }
        }
    }

    fun lightsongs(songs:ArrayList<SongData>) {
        viewModelScope.launch {
            // Loading is posted on the launching thread before any IO work starts.
            lightsongdata.postLoading()
            withContext(Dispatchers.IO) {
                // The whole list is sent as one JSON string; an empty list serializes to "[]".
                val songsJson = Gson().toJson(songs)
                val requestInterface = MaNetworkManager.init().create(GetRequestInterface::class.java)
                requestInterface.postlightensongsData(songsJson).datatype(Lightensongsdata::class.java)
                    .enqueue(object :MusicRetrofitCallback<Lightensongsdata>(){
                        override fun onResponse(call: Call<Lightensongsdata>, response: Response<Lightensongsdata>) {
                            response.body()?.let {
                                lightsongdata.postValueAndSuccess(it)
                            }
                        }

                        override fun onCache(data: Lightensongsdata?) {
                        }

                        override fun onFailure(call: Call<Lightensongsdata>, t: Throwable) {
                            // The Throwable reaches observers as an error state.
                            lightsongdata.postError(t)
                        }
                    })
            }
        }
    }

    /**
     * Cancelling viewModelScope is permanent for this ViewModel, so later load calls launch
     * nothing. Calls already enqueued with Retrofit are not cancelled and can still post results.
     */
    fun cancel() {
        if (viewModelScope.isActive) {
            viewModelScope.cancel()
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
