/*
 * Collects a feedback message and contact details, checks that both are filled in, and sends them
 * with MiscViewModel.postFeedback. Two observers are registered before any click can happen. One
 * follows feedbackdata's state stream and moves the Gloading holder between its loading, success
 * and failed views. The other shows each returned message as a toast, separately from the state
 * changes.
 */
package com.pelnevex.musicassistant.uimodule.activities.mine

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.billy.android.loading.Gloading
import com.blankj.utilcode.util.KeyboardUtils
import com.pelnevex.musicassistant.baseumodule.beandata.account.Feedbackdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.custom.FJEditTextCount
import com.pelnevex.musicassistant.viewmodelmodule.MiscViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData

class FeedbackActivity : AppCompatActivity() {
    var holder: Gloading.Holder? = null
    /**
     * Assigned in onCreate before either observer is registered, so every use after that point
     * finds it initialized.
     */
    private lateinit var miscViewModel: MiscViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        holder = Gloading.getDefault().wrap(this)
        miscViewModel = ViewModelProvider(this).get(MiscViewModel::class.java)

        // A null state matches none of the branches, so the holder keeps whatever view it already
        // shows.
        miscViewModel.feedbackdata.state.observe(this, object : Observer<StateLiveData.State> {
            override fun onChanged(state: StateLiveData.State?) {
                when(state){

                    StateLiveData.State.Loading ->{
                        holder?.showLoading()
                    }
                    StateLiveData.State.Success ->{
                        holder?.showLoadSuccess()
                    }

                    StateLiveData.State.Error ->{
                        holder?.showLoadFailed()
                    }

                }
            }
        })

        // Shows the returned message whenever data is emitted, whatever state the request is in.
        miscViewModel.feedbackdata.observe(this, object:Observer<Feedbackdata>{
            override fun onChanged(feedbackdata: Feedbackdata) {
                Toast.makeText(this@FeedbackActivity,feedbackdata.message,Toast.LENGTH_SHORT).show()
            }
        })
        findViewById<TextView>(R.id.pagetitle).text = getString(R.string.feedback)

        findViewById<ImageView>(R.id.backbtn).setOnClickListener { onBackPressed() }

        findViewById<RelativeLayout>(R.id.submitarea).setOnClickListener {

            // The keyboard is hidden before the checks run, so a validation toast is not hidden
            // behind it.
            if (KeyboardUtils.isSoftInputVisible(this@FeedbackActivity)) {
                KeyboardUtils.hideSoftInput(this@FeedbackActivity)
            }

            // The text is trimmed before it is compared with "", so input made only of spaces
            // counts as empty. For example, "   " becomes "" and the request is stopped.
            var textinput = findViewById<FJEditTextCount>(R.id.feedbackinput).text.trim().toString()

            if (textinput == "") {
                Toast.makeText(this, this.getString(R.string.inputfeedbackcontent), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }

            // Contact details are checked only after the feedback text passes, so when both fields
            // are empty only the feedback toast appears.
            var contactinput = findViewById<EditText>(R.id.feedbackprovider).text.trim().toString()

            if (contactinput == "") {
                Toast.makeText(this, this.getString(R.string.inputcontactcontent), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // Both fields are read and trimmed again here, which gives the same strings that just
            // passed the checks.
            this.miscViewModel.postFeedback(
                findViewById<FJEditTextCount>(R.id.feedbackinput).text.trim().toString(),
                findViewById<EditText>(R.id.feedbackprovider).text.trim().toString()
            )
        }

    }


}
