// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), not served: the row holder of BaseQuickAdapter.
package com.chad.library.adapter.base.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View view) {
        super(view);
    }
}
