/*
 * Splash screen that shows the app version, waits five seconds on a countdown timer, then opens
 * HostActivity and closes itself.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer

import androidx.appcompat.app.AppCompatActivity

import com.blankj.utilcode.util.AppUtils
import com.pelnevex.musicassistant.uimodule.R
import kotlinx.android.synthetic.main.activity_welcome.*

class WelcomeActivity : AppCompatActivity() {
    lateinit var timecountdown:CountDownTimer
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        // The label is a fixed prefix followed by the version name that AppUtils reads from the
        // installed package.
        version.text = "版本号："+AppUtils.getAppVersionName()
        // 5000 ms in total with a tick every 1000 ms; onTick does nothing, so only onFinish has an
        // effect.
        timecountdown = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                enterMainActivity()
            }
        }
        timecountdown.start()
    }

    override fun onDestroy() {
        // Left before the five seconds: the main screen is not opened afterwards.
        timecountdown.cancel()
        super.onDestroy()
    }

    private fun enterMainActivity(){
        startActivity(Intent(this,HostActivity::class.java))
        // Finishing removes the splash from the back stack, so pressing back on the main screen
        // does not return here.
        finish()
    }
}
