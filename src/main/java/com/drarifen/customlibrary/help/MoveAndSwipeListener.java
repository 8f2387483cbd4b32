/*
 * Receives MoveAndSwipeHelpCallBack's events: adapter positions for moves and swipes, and holders
 * for selection, release and swipe drawing.
 */
package com.drarifen.customlibrary.help;

import android.support.v7.widget.RecyclerView;

/**
 * 长按拖拽监听
 */
public interface MoveAndSwipeListener {
    boolean onItemMove(int source, int target);

    void onItemSwipe(int position);

    void onItemSelected(RecyclerView.ViewHolder viewHolder);

    void onItemClear(RecyclerView.ViewHolder viewHolder);

    void onItemDraw(float dx, float dy, RecyclerView.ViewHolder viewHolder);
}
