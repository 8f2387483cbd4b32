// Stand-in for DslTabLayout (com.angcyo.tablayout), not served: a horizontal row of tab views (its children, declared
// in XML or added). Tapping a child selects it (child.isSelected, an indicator line in the theme's accent colour under
// it) and notifies the callbacks set in configTabLayoutConfig {}.
package com.angcyo.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

class DslTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val config = DslTabLayoutConfig()
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val indicatorHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics)

    /** The selected child's index, or -1. */
    var currentItemIndex = -1
        private set

    /** Told of selections made by the user (a ViewPager2Delegate follows them). */
    internal var onUserSelect: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
        val value = TypedValue()
        indicatorPaint.color =
            if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true) &&
                value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
            ) value.data else Color.BLACK
    }

    fun configTabLayoutConfig(init: DslTabLayoutConfig.() -> Unit) {
        config.init()
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { setCurrentItem(indexOfChild(it), notify = true, fromUser = true) }
        if (currentItemIndex == -1) {
            setCurrentItem(0, notify = false, fromUser = false)
        }
    }

    /** Selects the child at index; notify calls the selection callbacks. */
    fun setCurrentItem(index: Int, notify: Boolean = true, fromUser: Boolean = false) {
        if (index !in 0 until childCount) return
        val from = currentItemIndex
        val reselect = from == index
        currentItemIndex = index
        for (i in 0 until childCount) getChildAt(i).isSelected = i == index
        invalidate()
        if (notify) {
            config.onSelectViewChange(if (from in 0 until childCount) getChildAt(from) else null,
                listOf(getChildAt(index)), reselect, fromUser)
            config.onSelectIndexChange(from, listOf(index), reselect, fromUser)
        }
        if (fromUser) onUserSelect?.invoke(index)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val child = if (currentItemIndex in 0 until childCount) getChildAt(currentItemIndex) else return
        canvas.drawRect(child.left.toFloat(), height - indicatorHeight, child.right.toFloat(), height.toFloat(),
            indicatorPaint)
    }
}

/** The selection callbacks of a DslTabLayout. */
class DslTabLayoutConfig {
    internal var onSelectViewChange: (fromView: View?, selectViewList: List<View>, reselect: Boolean,
                                      fromUser: Boolean) -> Unit = { _, _, _, _ -> }
    internal var onSelectIndexChange: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean,
                                       fromUser: Boolean) -> Unit = { _, _, _, _ -> }

    fun setOnSelectViewChange(action: (fromView: View?, selectViewList: List<View>, reselect: Boolean,
                                       fromUser: Boolean) -> Unit) {
        onSelectViewChange = action
    }

    fun setOnSelectIndexChange(action: (fromIndex: Int, selectIndexList: List<Int>, reselect: Boolean,
                                        fromUser: Boolean) -> Unit) {
        onSelectIndexChange = action
    }
}
