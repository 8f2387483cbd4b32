/*
 * A centered dialog using the new-playlist layout. Its cancel and confirm buttons are set through
 * chainable setters.
 */
package com.pelnevex.musicassistant.uimodule.custom

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import com.pelnevex.musicassistant.uimodule.R

class CustomInputDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    init {
        setContentView(R.layout.dialog_new_playlist)
        window?.apply {
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.CustomDialog)
        }
        setCancelable(true)
        // Wired here without a callback, so the cancel button dismisses even if the caller never
        // calls setCancel. A later call replaces both listeners.
        setCancel()
    }


    fun setCancel(onCancel: ((v: View?, curType: Int) -> Unit)? = null): CustomInputDialog {
        findViewById<Button>(R.id.newplaylistcancel).setOnClickListener {
            dismiss()
            onCancel?.invoke(it, -1)
        }
        setOnCancelListener {
            onCancel?.invoke(null, -2)
        }
        return this
    }

    /**
     * Unlike cancel, confirm does not dismiss the dialog; the callback has to close it if needed.
     */
    fun setConfirm(onChildClick: () -> Unit): CustomInputDialog {
        findViewById<Button>(R.id.newplaylistconfirm).setOnClickListener {
            onChildClick.invoke()
        }
        return this
    }
}
