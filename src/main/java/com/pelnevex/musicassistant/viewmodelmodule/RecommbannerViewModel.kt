/*
 * Loads recommended playlists and banner data and exposes each result through its own
 * StateLiveData. Each load marks its live data as loading, then on the IO dispatcher builds a
 * request through MaNetworkManager and enqueues it with a MusicRetrofitCallback. That callback
 * fills the same live data from a cached copy, a network response or a failure, so observers may
 * see a cached value and then a fresh one. Both loads run in viewModelScope, which cancel can shut
 * down.
 */
package com.pelnevex.musicassistant.viewmodelmodule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.playlist.Bannerdata
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.bean.SinglePlaylistdata
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.networkmodule.retrofit.MusicRetrofitCallback
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData

import java.io.Serializable
import java.util.ArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Response

class RecommbannerViewModel : ViewModel(), Serializable {

    /**
     * Set only from the content list of a SinglePlaylistdata, never from the wrapper itself.
     */
    var recomlivedata = StateLiveData<ArrayList<Playlist>>()
    var bannerdata = StateLiveData<Bannerdata>()
    /**
     * The page defaults to 1 and is passed unchanged to getRecomPlaylistData. Loading is posted
     * before the coroutine is launched, so it is posted even when viewModelScope is already
     * cancelled.
     */
    fun loadRecommPlaylists(page: Int = 1) {
        recomlivedata.postLoading()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                MaNetworkManager
                    .init()
                    .create(GetRequestInterface::class.java)
                    .getRecomPlaylistData(page)
                    .datatype(SinglePlaylistdata::class.java)
                    .enqueue(object : MusicRetrofitCallback<SinglePlaylistdata>() {
                        override fun onResponse(
                            call: Call<SinglePlaylistdata>,
                            response: Response<SinglePlaylistdata>
                        ) {
                            // If the body or its content is null, nothing is posted and the state
                            // stays at loading.
                            response.body()?.content?.let { recomlivedata.postValueAndSuccess(it) }
                        }

                        override fun onFailure(call: Call<SinglePlaylistdata>, t: Throwable) {
                            recomlivedata.postError(t)
                        }

                        override fun onCache(data: SinglePlaylistdata?) {
                            data?.content?.let { recomlivedata.postValueAndSuccess(it) }
                        }

                    })
            }
        }

    }

    /**
     * Loading is posted inside the coroutine here, so it is skipped when the scope is already
     * cancelled.
     */
    fun loadBannerPlaylist() {
        viewModelScope.launch {
            bannerdata.postLoading()
            withContext(Dispatchers.IO) {
                MaNetworkManager.init().create(GetRequestInterface::class.java)
                    .getBannerData()
                    .datatype(Bannerdata::class.java)
                    .enqueue(object :MusicRetrofitCallback<Bannerdata>(){
                        override fun onFailure(call: Call<Bannerdata>, t: Throwable) {
                            bannerdata.postError(t)
                        }

                        override fun onResponse(
                            call: Call<Bannerdata>,
                            response: Response<Bannerdata>
                        ) {
                            response.body()?.let { bannerdata.postValueAndSuccess(it) }
                        }

                        override fun onCache(data: Bannerdata?) {
                            data?.let { bannerdata.postValueAndSuccess(it) }
                        }
                    })
            }
        }
    }

    /**
     * After this, launch in either load method starts an already cancelled job, so no request is
     * enqueued.
     */
    fun cancel(){
        if (viewModelScope.isActive){
            viewModelScope.cancel()
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
