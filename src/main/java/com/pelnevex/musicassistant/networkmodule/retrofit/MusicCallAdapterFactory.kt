/*
 * Supplies Retrofit with a MusicCallAdapter for service methods whose return type is a
 * parameterized RetrofitCall, and returns null for any other return type so Retrofit can try other
 * factories. All adapters share one executor backed by a Handler on the main Looper.
 */
package com.pelnevex.musicassistant.networkmodule.retrofit

import android.os.Handler
import android.os.Looper
import retrofit2.CallAdapter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.Executor

class MusicCallAdapterFactory private constructor() : CallAdapter.Factory()  {

    private val handler = Handler(Looper.getMainLooper())
    // Delivers callbacks on the main thread
    private val executor = object : Executor {
        override fun execute(runnable: Runnable) {
            handler.post(runnable)
        }
    }

    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        // A raw RetrofitCall with no type argument also yields null, because the body type is read
        // from the first type argument. For example, RetrofitCall<Lrcdata> gives Lrcdata.
        return if (getRawType(returnType) != RetrofitCall::class.java || returnType !is ParameterizedType) {
            null
        } else {
            val callReturnType = getParameterUpperBound(0, returnType)
            MusicCallAdapter<Any>(callReturnType, executor )
        }
    }

    companion object {

        private var instance: MusicCallAdapterFactory? = null
            private set(instance) {
                field = instance
            }

        /**
         * This method is synchronized so that concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance(): MusicCallAdapterFactory {
            if (instance == null) {
                instance = MusicCallAdapterFactory()
            }
            return instance as MusicCallAdapterFactory
        }
    }

}
