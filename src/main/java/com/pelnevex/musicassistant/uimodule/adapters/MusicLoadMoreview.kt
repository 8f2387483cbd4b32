package com.pelnevex.musicassistant.uimodule.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Load-more footer built from the given layout. All four states return the same root view, so no
 * state has a view of its own.
 */
class MusicLoadMoreview(var layout: Int):BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View {
        // attachToRoot is false because the RecyclerView attaches the footer itself.
        return LayoutInflater.from(parent.context).inflate(layout,parent,false)
    }

    override fun getLoadingView(holder: BaseViewHolder): View {
        return holder.itemView
    }

    override fun getLoadComplete(holder: BaseViewHolder): View {
        return holder.itemView
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return holder.itemView
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return holder.itemView
    }

}
