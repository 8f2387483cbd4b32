package com.pelnevex.musicassistant.uimodule.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Load-more footer built from the given layout, which is the loading view. The other three states
 * get a view of their own that is never shown, so showing or hiding them leaves the loading view
 * alone: the footer shows while a page loads and is hidden otherwise.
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
        return View(holder.itemView.context)
    }

    override fun getLoadEndView(holder: BaseViewHolder): View {
        return View(holder.itemView.context)
    }

    override fun getLoadFailView(holder: BaseViewHolder): View {
        return View(holder.itemView.context)
    }

}
