/*
 * A centered dialog with two PickerViews, for hours and minutes, that reports the chosen duration
 * in milliseconds. init fills both pickers. The handler set by setConfirm reads the pickers'
 * current text on click, converts it to milliseconds and passes it to onSelectListener, then
 * dismisses the dialog.
 */
package com.pelnevex.musicassistant.uimodule.custom

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.Button
import com.pelnevex.musicassistant.uimodule.R

class CustomTimepickerDialog(context: Context) : Dialog(context, R.style.CustomDialog) {

    interface onSelectListener {
        fun onSelect(time: Long)
    }

    init {
        setContentView(R.layout.dialog_timepicker)
        window?.apply {
            setGravity(Gravity.CENTER)
            setWindowAnimations(R.style.CustomDialog)
        }
        // Hours run from 00 to 99 and minutes from 01 to 59, zero-padded to two digits. The
        // confirm handler parses these strings back with toInt.
        var hours = ArrayList<String>()
        var mins = ArrayList<String>()
        for (i in 0..99) {
            hours.add(if (i < 10) "0$i" else "$i")
        }
        for (i in 1..59) {
            mins.add(if (i < 10) "0$i" else "$i")
        }
        findViewById<PickerView>(R.id.hourtimer).setData(hours)
        findViewById<PickerView>(R.id.mintimer).setData(mins)
        setCancelable(true)
    }

    fun setCancel(cancelcontent: String, onCancel: ((v: View?, curType: Int) -> Unit)? = null): CustomTimepickerDialog {
        findViewById<Button>(R.id.dialogcancel).apply {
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

    fun setConfirm(onselectListener: onSelectListener): CustomTimepickerDialog {
        findViewById<Button>(R.id.dialogconfirm).apply {
            setOnClickListener {
                // Seconds are hours × 3600 plus minutes × 60, then multiplied by 1000 as a Long.
                // For example, 01 and 30 give 5400 s, which is 5,400,000 ms. The seconds stay
                // small enough for Int: 99 h 59 min is 359,940.
                var time = this@CustomTimepickerDialog.findViewById<PickerView>(R.id.hourtimer).text.toInt()
                time *= 60*60
                time += this@CustomTimepickerDialog.findViewById<PickerView>(R.id.mintimer).text.toInt()*60
                onselectListener.onSelect(time.toLong()*1000)
                dismiss()
            }
        }
        return this
    }
}
