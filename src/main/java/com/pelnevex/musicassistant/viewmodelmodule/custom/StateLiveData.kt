package com.pelnevex.musicassistant.viewmodelmodule.custom

import androidx.lifecycle.MutableLiveData

/**
 * A LiveData that also tells whether its request is loading, has succeeded or has failed.
 * Everything is posted, so it may be called from any thread.
 */
class StateLiveData<T> : MutableLiveData<T>() {

    // not an enum: callers' `when` lists only the states they handle
    abstract class State {
        object Loading : State()
        object Success : State()
        object Error : State()
    }

    val state = MutableLiveData<State>()

    fun postLoading() {
        state.postValue(State.Loading)
    }

    fun postValueAndSuccess(value: T?) {
        postValue(value)
        state.postValue(State.Success)
    }

    fun postError(t: Throwable) {
        state.postValue(State.Error)
    }
}
