/*
 * A centered dialog with a title, a message and two buttons. Each setter returns the dialog, so
 * calls can be chained. setCancel and setConfirm set the button labels and click handlers, and
 * both buttons dismiss before running their callback.
 */
package com.pelnevex.musicassistant.uimodule.custom

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.pelnevex.musicassistant.uimodule.R

class CustomDialog(context: Context) : Dialog(context, R.style.CustomDialog) {
    init {
        setContentView(R.layout.dialog_custom)
        window?.apply {
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.CustomDialog)
        }
        setCancelable(true)
    }

    fun setTitle(title: String): CustomDialog {
        findViewById<TextView>(R.id.dialogtitle).text = title
        return this
    }

    fun setContent(content: String): CustomDialog {
        findViewById<TextView>(R.id.dialogcontent).text = content
        return this
    }

    /**
     * For a button click, onCancel gets curType -1 and the clicked view. For a cancel by back or
     * an outside touch, it gets -2 and a null view. The button's dismiss() does not fire the
     * cancel listener, so one action gives one call. Calling setCancel again replaces both
     * handlers.
     */
    fun setCancel(cancelcontent: String, onCancel: ((v: View?, curType: Int) -> Unit)? = null): CustomDialog {
        findViewById<Button>(R.id.newplaylistcancel).apply {
            text = cancelcontent
            setOnClickListener {
                dismiss()
                onCancel?.invoke(it, -1)
            }
        }
        setOnCancelListener {
            onCancel?.invoke(null, -2)
        }
        return this
    }

    fun setConfirm(confirmcontgent: String, onChildClick: () -> Unit): CustomDialog {
        findViewById<Button>(R.id.newplaylistconfirm).apply {
            text = confirmcontgent
            setOnClickListener {
                dismiss()
                onChildClick.invoke()
            }
        }
        return this
    }
}
