// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), not served: load-more state of an adapter. The
// adapter shows the footer once a listener and a footer view are set and it has rows; binding the footer while idle
// starts a load (the listener is called), loadMoreComplete() makes it idle again.
package com.chad.library.adapter.base.module;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseLoadMoreModule {
    private final RecyclerView.Adapter<?> adapter;
    private OnLoadMoreListener listener;
    private BaseLoadMoreView loadMoreView;
    private LoadMoreStatus status = LoadMoreStatus.Complete;
    private int footerPosition = RecyclerView.NO_POSITION;

    public BaseLoadMoreModule(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
        adapter.notifyDataSetChanged();
    }

    public BaseLoadMoreView getLoadMoreView() {
        return loadMoreView;
    }

    public void setLoadMoreView(BaseLoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
        adapter.notifyDataSetChanged();
    }

    public void loadMoreComplete() {
        status = LoadMoreStatus.Complete;
        if (footerPosition != RecyclerView.NO_POSITION && footerPosition < adapter.getItemCount()) {
            adapter.notifyItemChanged(footerPosition);
        }
    }

    /** Whether the adapter shows the footer after rowCount rows. */
    public boolean hasFooter(int rowCount) {
        return listener != null && loadMoreView != null && rowCount > 0;
    }

    public BaseViewHolder createFooter(ViewGroup parent) {
        return new BaseViewHolder(loadMoreView.getRootView(parent));
    }

    /** Binds the footer; reaching it while idle starts loading the next page. */
    public void bindFooter(BaseViewHolder holder, int position) {
        footerPosition = position;
        if (status == LoadMoreStatus.Complete && listener != null) {
            status = LoadMoreStatus.Loading;
            final OnLoadMoreListener l = listener;
            // called after the current layout pass, since the listener usually changes the adapter
            holder.itemView.post(l::onLoadMore);
        }
        loadMoreView.convert(holder, status);
    }
}
