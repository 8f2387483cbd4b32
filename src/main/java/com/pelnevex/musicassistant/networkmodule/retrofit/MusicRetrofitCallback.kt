package com.pelnevex.musicassistant.networkmodule.retrofit

import retrofit2.Callback

/**
 * A Retrofit callback that RetrofitCall also hands the cached copy of the reply to, before the
 * network answers.
 */
abstract class MusicRetrofitCallback<T> : Callback<T> {
    open fun onCache(data: T?) {}
}
