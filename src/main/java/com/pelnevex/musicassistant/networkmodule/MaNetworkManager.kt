/*
 * Builds the app's Retrofit on demand with a Gson converter, the music call adapter and an OkHttp
 * client carrying CacheInterceptor, and reuses it while the base address stays the same.
 */
package com.pelnevex.musicassistant.networkmodule

import com.pelnevex.musicassistant.networkmodule.okhttp.CacheInterceptor
import com.pelnevex.musicassistant.networkmodule.retrofit.MusicCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit of the app, on BaseUtil.baseUrl; built again when baseUrl has changed.
 */
object MaNetworkManager {
    private var retrofit: Retrofit? = null
    private var builtFor: String? = null

    /**
     * Synchronized so two threads calling at once cannot both build a Retrofit and leave a
     * half-updated pair.
     */
    @Synchronized
    fun init(): Retrofit {
        val url = BaseUtil.baseUrl
        if (retrofit == null || builtFor != url) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .client(OkHttpClient.Builder().addInterceptor(CacheInterceptor()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(MusicCallAdapterFactory.getInstance())
                .build()
            builtFor = url
        }
        return retrofit!!
    }
}
