/*
 * Wraps a Retrofit Call so that an async request first delivers any cached JSON through onCache,
 * then runs the network request. A failed request is retried on a fresh clone until the retry
 * limit is reached, and only then reported through onFailure. Responses with codes 200–399 go to
 * onResponse; any other code is reported as an IOException failure. Every callback is posted on
 * the given executor and dropped if the call has been canceled by then, and each delivered
 * callback also reports onFinished to an attached CallListener. datatype must be set before
 * enqueue, or the cache step is skipped.
 */
package com.pelnevex.musicassistant.networkmodule.retrofit

import com.blankj.utilcode.util.CacheDoubleUtils
import com.google.gson.Gson
import java.io.IOException
import java.util.concurrent.Executor
import okhttp3.Request
import retrofit2.Call
import retrofit2.Response

/**
 * 自定义的Call类
 *
 * @param T 请求与返回的entity类型
 */
class RetrofitCall<T>(
    /**
     * 真正的Call对象
     */
    private var call: Call<T>,
    /**
     * 用于分发回调的Executor
     */
    private val executor: Executor
) {

    /**
     * 重试次数
     */
    private var retryCount = 0

    /**
     * Class that cached JSON is parsed into; while null, handleCacheResponse reads nothing.
     */
    private var datatype: Class<*>? = null

    private var callListener: CallListener? = null

    private var logTag = RetrofitCall::class.java.simpleName

    /**
     * Defaults to the full URL of the wrapped request.
     */
    var requestTag: String = call.request().url().toString()

    /**
     * 定义一个常量,标识最大重试次数
     */
    private val MAX_RETRY_COUNT = 2

    /**
     * Returns this so it can be chained before enqueue.
     */
    fun datatype(clazz: Class<*>): RetrofitCall<T> {
        this.datatype = clazz
        return this
    }

    /**
     * 执行请求的方法
     *
     * @return 返回Response
     * @throws IOException
     */
    @Throws(IOException::class)
    fun execute(): Response<T> {
        return this.call.execute()
    }


    /**
     * 发起异步请求并执行CallBack回调的方法
     *
     * @param callback CallBack
     */
    fun enqueue(callback: MusicRetrofitCallback<T>) {
        //1.Call不为空的时候，先回调onCache方法
        handleCacheResponse(call, callback)
        //2.然后发起请求
        this.call.enqueue(object : MusicRetrofitCallback<T>() {
            // A canceled call fails silently. Trace: retryCount 0 and then 1 both retry, and at 2
            // the error is reported, so there are at most three attempts in all.
            override fun onFailure(call: Call<T>, t: Throwable) {
                //如果call当前不是取消状态
                if (!this@RetrofitCall.isCanceled) {
                    //判断重试次数是否已经到达上限。如没达到，继续重试；如已达到，则返回失败
                    if (this@RetrofitCall.retryCount >= this@RetrofitCall.MAX_RETRY_COUNT) {
                        handleErrorResponse(call, t, callback)
                    } else {
                        //重试次数+1
                        retryCount++
                        //否则继续再重试一次retry
                        retry(callback)
                    }
                }
            }

            /**
             * 重写onResponse方法
             * @param call Call
             * @param response Response
             */
            override fun onResponse(
                call: Call<T>,
                response: Response<T>
            ) {
                //根据响应码判断请求是否成功
                if (isCallSuccess(response)) {
                    //成功回调
                    handleSuccessResponse(call, response, callback)
                } else {
                    //IO异常回调
                    handleErrorResponse(
                        call,
                        IOException("Call failed!"),
                        callback
                    )
                }
            }


        })

    }

    /**
     * 判断Call是否已经被执行过
     *
     * @return boolean
     */
    val isExecuted: Boolean
        get() = call.isExecuted()

    /**
     * 取消请求
     */
    fun cancel() {
        call.cancel()
    }

    /**
     * 判断Call是否已经被取消
     *
     * @return boolean
     */
    val isCanceled: Boolean
        get() = call.isCanceled()

    /**
     * 通过当前的Call对象克隆一份
     *
     * @return Call
     */
    fun clone(): RetrofitCall<T> {
        // Only the request and log tags carry over; datatype, retryCount and the listener start
        // fresh on the copy.
        val newCall = RetrofitCall(this.call.clone(), executor).setRequestTag(requestTag)
        newCall.setLogTag(logTag)
        return newCall
    }

    /**
     * 获取Request对象
     *
     * @return Request
     */
    fun request(): Request {
        return call.request()
    }


    /**
     * 判断请求网络是否成功
     *
     * @param response Response
     * @return 验证成功时，返回true
     */

    private fun isCallSuccess(response: Response<T>): Boolean {
        //200-399之间的响应码视为成功
        val code = response.code()
        // Redirect codes count as success, while for example a 404 becomes IOException("Call
        // failed!").
        return code in 200..399
    }

    /**
     * 请求失败时，通过executor回调失败的方法
     *
     * @param call     Call
     * @param callback CallBack
     */
    private fun handleErrorResponse(
        call: Call<T>,
        t: Throwable,
        callback: MusicRetrofitCallback<T>
    ) {
        // Cancellation is checked when the task runs, so canceling between the response and the
        // dispatch suppresses both the callback and onFinished.
        executor.execute {
            if (!call.isCanceled) {
                callback.onFailure(call, t)
                notifyCallFinished()
            }
        }
    }

    /**
     * 中转方法
     *
     * @param call     Call
     * @param callback CallBack
     */
    private fun handleSuccessResponse(
        call: Call<T>,
        response: Response<T>,
        callback: MusicRetrofitCallback<T>
    ) {
        executor.execute {
            if (!call.isCanceled) {
                callback.onResponse(call, response)
                notifyCallFinished()
            }
        }
    }

    /**
     * 读取缓存数据，并通过onCache回调给调用者
     *
     * @param call     Call
     * @param callback CallBack
     */
    private fun handleCacheResponse(
        call: Call<T>?,
        callback: MusicRetrofitCallback<T>
    ) {
        // The cache key is the full request URL string; a missing or empty entry returns without
        // calling onCache.
        if (call != null && !call.isCanceled) {
            try {
                //读取缓存
                val json =
                    CacheDoubleUtils.getInstance().getString(call.request().url().toString(), "")
                if (json == null || json.isEmpty()) {
                    return
                }
                if (datatype != null) {
                    // Parsing runs on the calling thread, and any exception from the cache read or
                    // the parse is swallowed, so the network request still goes out.
                    val data = Gson().fromJson(json, datatype)
                    executor.execute {
                        //判断Call是否已被取消，如果已经取消就什么都不做
                        if (!call.isCanceled) {
                            // Unchecked cast: data has the type of datatype, not necessarily T.
                            callback.onCache(data as T?)
                            // onFinished fires here and again after the network result, so a
                            // listener can see more than one finish per request.
                            notifyCallFinished()
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * 重试方法
     *
     * @param callback CallBack
     */
    private fun retry(callback: MusicRetrofitCallback<T>) {
        // A Retrofit Call cannot be enqueued twice, so a clone is used; retryCount stays on this
        // object and keeps counting. Because enqueue runs again, the cache is also replayed
        // through onCache.
        this.call = call.clone()
        enqueue(callback)
    }

    fun setLogTag(logTag: String) {
        this.logTag = logTag
    }


    /**
     * The default argument re-reads the URL of the current call.
     */
    fun setRequestTag(tag: String = call.request().url().toString()): RetrofitCall<T> {
        this.requestTag = tag
        return this
    }

    /**
     * onAdded fires at once, before the request starts.
     */
    fun attachTo(listener: CallListener?): RetrofitCall<T> {
        this.callListener = listener
        listener?.onAdded(this)
        return this
    }

    /**
     * Only drops the reference; it neither cancels the call nor reports onFinished.
     */
    fun detach() {
        callListener = null
    }

    internal fun notifyCallFinished() {
        callListener?.onFinished(this)
    }

    interface CallListener {
        fun onAdded(call: RetrofitCall<*>)
        fun onFinished(call: RetrofitCall<*>)
    }
}
