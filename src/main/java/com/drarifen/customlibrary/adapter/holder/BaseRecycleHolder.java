/*
 * Base view holder that hands itself and its item view to ViewBindUtil.bindViews as soon as it is
 * constructed.
 */
package com.drarifen.customlibrary.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarifen.customlibrary.util.ViewBindUtil;

/**
 * 基础holder类
 */
public class BaseRecycleHolder  extends RecyclerView.ViewHolder {

    public BaseRecycleHolder(View itemView) {
        super(itemView);
        ViewBindUtil.bindViews(this,itemView);
    }
}
