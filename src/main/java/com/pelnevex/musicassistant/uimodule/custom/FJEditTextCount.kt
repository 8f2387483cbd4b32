package com.pelnevex.musicassistant.uimodule.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.InputFilter
import android.util.AttributeSet
import android.widget.EditText

/**
 * An EditText that shows in its lower right corner how many characters it holds, as "n/max" when
 * android:maxLength is set.
 */
class FJEditTextCount(context: Context, attrs: AttributeSet?) : EditText(context, attrs) {

    private val countPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.RIGHT }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val max = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()?.max
        countPaint.textSize = textSize * 0.8f
        countPaint.color = currentHintTextColor
        // drawn where the view's lower right corner is, however far the text has scrolled
        canvas.drawText(if (max != null) "${length()}/$max" else "${length()}",
            (scrollX + width - paddingRight).toFloat(), (scrollY + height - paddingBottom).toFloat(), countPaint)
    }
}
