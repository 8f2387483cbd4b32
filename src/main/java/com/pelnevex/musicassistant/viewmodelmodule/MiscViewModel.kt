/*
 * Runs a one-second countdown and loads feedback-submission and declaration content, exposing each
 * result through a StateLiveData holder that observers watch. setCountTimer replaces any running
 * Timer and resets the shared finaltime and currenttime pair, which the timer's background task
 * then reads and advances. cancelCountTimer and onCleared stop that timer. Each network method
 * first posts a loading state, then builds a request through MaNetworkManager on the IO dispatcher
 * and reports the body or the error from its callbacks.
 */
package com.pelnevex.musicassistant.viewmodelmodule

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelnevex.musicassistant.baseumodule.beandata.account.Declarationdata
import com.pelnevex.musicassistant.baseumodule.beandata.account.Feedbackdata
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongsFromPLdata
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.networkmodule.retrofit.MusicRetrofitCallback
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Response

class MiscViewModel : ViewModel() {

    /**
     * setCountTimer cancels the held Timer before creating a new one, so an old countdown does not
     * keep ticking alongside the new one.
     */
    var timer : Timer? = null
    /**
     * Total countdown length in milliseconds; currenttime counts the elapsed milliseconds and
     * grows by ONE_SECOND on each tick.
     */
    var finaltime : Long = 0L
    val ONE_SECOND = 1000L
    var currenttime : Long = 0L
    val countimerSec : StateLiveData<Long> = StateLiveData()
    /**
     * Gets true when the countdown reaches zero, or an error when cancelCountTimer stops it.
     */
    val countimerdone : StateLiveData<Boolean> = StateLiveData()
    var feedbackdata : StateLiveData<Feedbackdata> = StateLiveData()
    var aboutdata : StateLiveData<Declarationdata> = StateLiveData()

    fun setCountTimer(time : Long) {
        viewModelScope.launch {
            timer?.cancel()
            finaltime = time
            currenttime = 0L
            timer = Timer()
            // ticks once per second, posting the remaining time until it reaches zero
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // With time 3000, the ticks see 3000, 2000 and 1000 and post them, and the
                    // fourth tick sees 0 and posts done. The result is exactly zero only when time
                    // is a whole number of ONE_SECOND steps.
                    val remaining = finaltime - currenttime
                    if(remaining > 0) {
                        countimerSec.postValueAndSuccess(remaining)
                    }

                    if(remaining == 0L) {
                        countimerdone.postValueAndSuccess(true)
                        // Cancelling from inside the task stops all later ticks of this timer.
                        timer?.cancel()
                    }
                    // Advancing after the checks makes the first tick report the full time.
                    currenttime += ONE_SECOND
                }
            }, ONE_SECOND, ONE_SECOND)
        }
    }

    fun cancelCountTimer() {
        timer?.cancel()
        // Cancellation goes out as an error, so observers can tell it apart from the true posted
        // on normal completion.
        countimerdone.postError(Throwable("timer cancelled"))
    }

    fun postFeedback(message : String, contact : String) {
        feedbackdata.postLoading()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                MaNetworkManager.init()
                    .create(GetRequestInterface::class.java)
                    .postFeedbackData(message, contact)
                    .datatype(SongsFromPLdata::class.java)
                    .enqueue(object :
                        MusicRetrofitCallback<Feedbackdata>() {
                        override fun onResponse(
                            call: Call<Feedbackdata>,
                            response: Response<Feedbackdata>
                        ) {
                            var data = response.body()
                            // A response without a body posts nothing, so the holder stays in its
                            // loading state.
                            if(data != null) {
                                feedbackdata.postValueAndSuccess(data)
                            }
                        }
                        override fun onFailure(call: Call<Feedbackdata>, t: Throwable) {
                            feedbackdata.postError(t)
                        }
                    })
            }
        }
    }

    fun getaboutcontent() {
        aboutdata.postLoading()
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                MaNetworkManager.init()
                    .create(GetRequestInterface::class.java)
                    .getDeclarationData()
                    .datatype(Declarationdata::class.java)
                    .enqueue(object : MusicRetrofitCallback<Declarationdata>() {
                        // A cached copy, when one is given, is posted as success before onResponse
                        // posts the fresh body.
                        override fun onCache(data: Declarationdata?) {
                            super.onCache(data)
                            data?.let {
                                aboutdata.postValueAndSuccess(it)
                            }
                        }
                        override fun onResponse(
                            call: Call<Declarationdata>,
                            response: Response<Declarationdata>
                        ) {
                            response.body()?.let {
                                aboutdata.postValueAndSuccess(it)
                            }
                        }
                        override fun onFailure(call: Call<Declarationdata>, t: Throwable) {
                            aboutdata.postError(t)
                        }
                    })
            }
        }
    }

    override fun onCleared() {
         // The Timer runs on its own thread outside viewModelScope, so it has to be cancelled
         // here.
         timer?.cancel()
         super.onCleared()
    }
}
