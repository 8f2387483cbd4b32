package com.pelnevex.musicassistant.uimodule.custom

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Reports the page a PagerSnapHelper snaps to, once per change of page. type 0 reports while
 * scrolling, any other type once scrolling has settled. The page found first is reported only
 * when notifyOnInit is set.
 */
class SnapPagerScrollListener(
    private val snapHelper: PagerSnapHelper,
    private val type: Int,
    private val notifyOnInit: Boolean,
    private val listener: OnChangeListener
) : RecyclerView.OnScrollListener() {

    interface OnChangeListener {
        fun onSnapped(position: Int)
    }

    private var snapPosition = RecyclerView.NO_POSITION

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (type == 0 || snapPosition == RecyclerView.NO_POSITION) notifyIfChanged(recyclerView)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (type != 0 && newState == RecyclerView.SCROLL_STATE_IDLE) notifyIfChanged(recyclerView)
    }

    private fun notifyIfChanged(recyclerView: RecyclerView) {
        val layoutManager = recyclerView.layoutManager ?: return
        val view = snapHelper.findSnapView(layoutManager) ?: return
        val position = layoutManager.getPosition(view)
        if (position != snapPosition) {
            val first = snapPosition == RecyclerView.NO_POSITION
            snapPosition = position
            if (!first || notifyOnInit) listener.onSnapped(position)
        }
    }
}
