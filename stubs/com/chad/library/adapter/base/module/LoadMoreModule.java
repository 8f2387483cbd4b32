// Stand-in for BaseRecyclerViewAdapterHelper 3.x (com.chad.library), not served: an adapter implementing it gets a
// BaseLoadMoreModule (BaseQuickAdapter.getLoadMoreModule()).
package com.chad.library.adapter.base.module;

public interface LoadMoreModule {
}
