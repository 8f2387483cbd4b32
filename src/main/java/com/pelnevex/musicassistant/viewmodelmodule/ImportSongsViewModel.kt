/*
 * Imports songs from a share link: obtainImportSongs posts loading on importsongdata, sends the
 * link through the Retrofit request interface, and turns the callback into a success value or an
 * error there.
 */
package com.pelnevex.musicassistant.viewmodelmodule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelnevex.musicassistant.baseumodule.beandata.collection.Importbysharedata
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.bean.SearchSongdata
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.networkmodule.retrofit.MusicRetrofitCallback
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Response

class ImportSongsViewModel : ViewModel() {
    /**
     * One shared state holder; each request posts loading, then success or error, into it.
     */
    var importsongdata = StateLiveData<Importbysharedata>()

    fun obtainImportSongs(sharelink: String) {
        importsongdata.postLoading()
        viewModelScope.launch {
            MaNetworkManager.init().create(GetRequestInterface::class.java)
                    .postImportbyShareData(sharelink).datatype(SearchSongdata::class.java)
                    .enqueue(object : MusicRetrofitCallback<Importbysharedata>() {
                        override fun onFailure(call: Call<Importbysharedata>, t: Throwable) {
                            // Failures reach observers with the thrown cause.
                            importsongdata.postError(t)
                        }

                        override fun onResponse(call: Call<Importbysharedata>, response: Response<Importbysharedata>) {
                            // A null body posts nothing further, so the state stays at loading.
                            response.body()?.let {
                                // Missing content or an empty song list means the shared album is invalid
                                if (it.content != null && it.content?.songs?.size != 0)
                                    // songs?.size is null when songs is null, so content without a
                                    // songs list still succeeds; an empty list gives 0 and the
                                    // "wrong album" error.
                                    importsongdata.postValueAndSuccess(it)
                                else
                                    importsongdata.postError(Throwable("wrong album"))
                            }
                        }
                    })
        }
    }
}
