package com.pelnevex.musicassistant.uimodule.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.pelnevex.musicassistant.uimodule.R
import kotlin.math.abs
import kotlin.math.min

/**
 * Wheel picker: a column of texts, five rows high, whose centre row is the choice. Dragging moves
 * the column; each half row dragged selects the neighbouring text, and letting go centres it.
 */
class PickerView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var data: List<String> = emptyList()
    private var selected = 0
    /** how far the column is dragged off the centred selection, in px */
    private var offset = 0f
    private var lastY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = ContextCompat.getColor(context, R.color.colorfont)
    }

    /** the selected text */
    val text: String
        get() = data[selected]

    fun setData(list: List<String>) {
        data = list
        selected = 0
        offset = 0f
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rowHeight = height / 5f
        val centre = height / 2f
        for (i in data.indices) {
            val y = centre + (i - selected) * rowHeight + offset
            if (y < -rowHeight || y > height + rowHeight) continue
            // 1 on the centre row, falling to 0 at the edges: rows shrink and fade away from it
            val nearness = 1 - min(1f, abs(y - centre) / centre)
            paint.textSize = rowHeight * (0.4f + 0.3f * nearness)
            paint.alpha = (80 + 175 * nearness).toInt()
            canvas.drawText(data[i], width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                val rowHeight = height / 5f
                while (offset > rowHeight / 2 && selected > 0) {
                    selected--
                    offset -= rowHeight
                }
                while (offset < -rowHeight / 2 && selected < data.size - 1) {
                    selected++
                    offset += rowHeight
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offset = 0f
                invalidate()
            }
        }
        return true
    }
}
