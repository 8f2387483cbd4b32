package com.pelnevex.musicassistant.networkmodule.okhttp

import com.blankj.utilcode.util.CacheDoubleUtils
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

class CacheInterceptor: Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request=chain.request()
        val response=chain.proceed(request)
        // string() reads the whole body and closes it, so the response is rebuilt below from the
        // same text.
        val content=response.body()?.string()
        // Keyed by the full request URL, query string included. Only a successful answer is kept,
        // so an error body never replaces the cached reply.
        if (response.isSuccessful) CacheDoubleUtils.getInstance().put(request.url().toString(), content)
        val responseBody= ResponseBody.create(response.body()!!.contentType(), content)
        return response.newBuilder().body(responseBody).build()

    }
}
