/*
 * Wraps each Retrofit Call in a RetrofitCall that carries the shared executor. responseType tells
 * Retrofit which body type the converter must produce.
 */
package com.pelnevex.musicassistant.networkmodule.retrofit

import retrofit2.Call
import retrofit2.CallAdapter
import java.lang.reflect.Type
import java.util.concurrent.Executor

/**
 * 适配器类,Call<T>转换为RetrofitCall<T>实例
 */
class MusicCallAdapter<T>(
        private val responseType: Type,
        private val executor: Executor
) : CallAdapter<T, RetrofitCall<T>> {

    override fun responseType(): Type = responseType

    override fun adapt(call: Call<T>): RetrofitCall<T> = RetrofitCall(call, executor)
}
