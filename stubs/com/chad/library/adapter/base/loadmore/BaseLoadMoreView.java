// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), not served: the load-more footer. Subclasses give
// the footer's root view and the view to show in each state; convert() shows the one for the current state.
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public abstract class BaseLoadMoreView {
    public abstract View getRootView(ViewGroup parent);

    public abstract View getLoadingView(BaseViewHolder holder);

    public abstract View getLoadComplete(BaseViewHolder holder);

    public abstract View getLoadEndView(BaseViewHolder holder);

    public abstract View getLoadFailView(BaseViewHolder holder);

    public void convert(BaseViewHolder holder, LoadMoreStatus status) {
        getLoadingView(holder).setVisibility(View.GONE);
        getLoadComplete(holder).setVisibility(View.GONE);
        getLoadEndView(holder).setVisibility(View.GONE);
        getLoadFailView(holder).setVisibility(View.GONE);
        View shown;
        switch (status) {
            case Loading: shown = getLoadingView(holder); break;
            case End: shown = getLoadEndView(holder); break;
            case Fail: shown = getLoadFailView(holder); break;
            default: shown = getLoadComplete(holder);
        }
        shown.setVisibility(View.VISIBLE);
    }
}
