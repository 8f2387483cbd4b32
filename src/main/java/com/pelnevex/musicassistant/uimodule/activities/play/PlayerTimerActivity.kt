/*
 * Lets the user pick a sleep timer and shows its countdown. Each radio option sends a duration in
 * milliseconds as a songtimer broadcast. A receiver registered in initview listens for updatetimer
 * broadcasts and rewrites the tip text with the remaining time. That receiver is registered during
 * onCreate and unregistered in onDestroy, so initview must have run before the activity is
 * destroyed.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelnevex.musicassistant.baseumodule.utils.Baseutil.Companion.context
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.custom.CustomTimepickerDialog
import com.pelnevex.musicassistant.viewmodelmodule.MiscViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.VMScope
import com.pelnevex.musicassistant.viewmodelmodule.custom.injectViewModel

class PlayerTimerActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Kept as a field so onDestroy can unregister the same receiver instance that initview
     * registered.
     */
    var timerboardcastreceiver : BroadcastReceiver? = null //定时广播接收器
    @VMScope(scopeName = "timer")
    lateinit var miscViewModel : MiscViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_timer)
        // setContentView has to come first because initview looks up views in that layout.
        injectViewModel(this)
        initview()
    }

    private fun initview(){
        findViewById<ImageView>(R.id.backbtn).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.pagetitle).text = getString(R.string.timertitle)
        //注册定时广播 接收返回的定时情况
        timerboardcastreceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                when (intent?.action) {
                    "com.pelnevex.musicassistant.updatetimer" -> {
                        // A missing extra gives -1, which falls to the else branch the same way 0
                        // does.
                        val time = intent.getLongExtra("time",-1)
                        if(time != 0L  && time!= -1L) {  //一开始为0防止这样
                            // Example: 5,025,000 ms gives 1 hour, 23 minutes and 45 seconds. The
                            // remainders drop the larger units and integer division truncates.
                            val hours = time / (1000 * 60 * 60)
                            val minutes = (time % (1000 * 60 * 60)) / (1000 * 60)
                            val seconds = (time % (1000 * 60)) / 1000
                            findViewById<TextView>(R.id.timertip).text =
                                getString(R.string.timecountdown, "$hours", "$minutes", "$seconds")
                        }else{
                            findViewById<TextView>(R.id.timertip).text =
                                getString(R.string.timetiptext)
                        }
                    }
                }
            }
        }
        val intentfilter = IntentFilter()
        intentfilter.addAction("com.pelnevex.musicassistant.updatetimer")
        // The receiver is registered on the imported context, not the activity, so it must be
        // unregistered on that same context.
        this.context.registerReceiver(timerboardcastreceiver,intentfilter)

        findViewById<RadioButton>(R.id.notopen).setOnClickListener(this)
        findViewById<RadioButton>(R.id.timer15).setOnClickListener(this)
        findViewById<RadioButton>(R.id.timer30).setOnClickListener(this)
        findViewById<RadioButton>(R.id.timer60).setOnClickListener(this)
        findViewById<RadioButton>(R.id.timer90).setOnClickListener(this)
        findViewById<RadioButton>(R.id.timercustom).setOnClickListener(this)
    }

    /**
     * Sends the duration in milliseconds as an Int extra named timer.
     */
    private fun setCountTimer(time:Int){
        val intent = Intent("com.pelnevex.musicassistant.songtimer")
        intent.putExtra("timer",time)
        sendBroadcast(intent)
    }

    override fun onDestroy() {
        this.context.unregisterReceiver(timerboardcastreceiver)
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.notopen ->{
                // -1 is sent for this option, and the tip is reset right away instead of waiting
                // for an update broadcast.
                setCountTimer(-1)
                findViewById<TextView>(R.id.timertip).text =
                    getString(R.string.timetiptext)
            }
            R.id.timer15->{
                // Example: 1000*60*15 = 900,000 ms. The 90-minute option is 5,400,000 ms, well
                // inside Int range.
                setCountTimer(1000 * 60 * 15)
            }
            R.id.timer30->{
                setCountTimer(1000 * 60 * 30)
            }
            R.id.timer60->{
                setCountTimer(1000 * 60 * 60)
            }
            R.id.timer90->{
                setCountTimer(1000 * 60 * 90)
            }
            R.id.timercustom->{
                val customtimeselect = CustomTimepickerDialog(this)
                customtimeselect.setConfirm(object : CustomTimepickerDialog.onSelectListener{
                    override fun onSelect(time: Long) {
                        // toInt keeps the low 32 bits, so only values up to Int.MAX_VALUE ms
                        // (about 24.8 days) arrive unchanged.
                        setCountTimer(time.toInt())
                    }
                })
                customtimeselect.show()
            }
        }
    }
}
