/*
 * Single-method callback that receives the holder whose drag should begin.
 */
package com.drarifen.customlibrary.help;

import android.support.v7.widget.RecyclerView;

/**
 * 开始拖动
 */
public interface DragStartListener {
    void startDrag(RecyclerView.ViewHolder holder);
}
