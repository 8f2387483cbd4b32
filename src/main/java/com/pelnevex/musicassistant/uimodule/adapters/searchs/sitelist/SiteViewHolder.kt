package com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.uimodule.R

/**
 * One site's row in the search results (row_searchsite): the site's icon and name, a "more" link
 * and the site's items in a nested list.
 */
class SiteViewHolder(view: View) : BaseViewHolder(view) {
    var sitehead = view.findViewById<View>(R.id.sitehead)
    var siteicon = view.findViewById<ImageView>(R.id.siteicon)
    var sitename = view.findViewById<TextView>(R.id.sitenametext)
    var more = view.findViewById<TextView>(R.id.moresite)
    var itemlist = view.findViewById<RecyclerView>(R.id.itemlist).apply {
        layoutManager = LinearLayoutManager(view.context)
    }

    /**
     * Shows the site and its items. "More" opens [moreActivity] on this site's results for the
     * keyword, with the extras the Searchmore pages read. Such a page (isMore) shows the site
     * itself, so there the row shows only the items.
     */
    fun bind(siteId: String?, siteName: String?, sitePicUrl: String?, keyword: String, isMore: Boolean,
             moreActivity: Class<out Activity>, items: RecyclerView.Adapter<*>) {
        sitename.text = siteName
        GlideApp.with(itemView.context).load(sitePicUrl).placeholder(R.mipmap.ic_launcher_logo)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(siteicon)
        sitehead.visibility = if (isMore) View.GONE else View.VISIBLE
        more.setOnClickListener {
            itemView.context.startActivity(Intent(itemView.context, moreActivity).apply {
                putExtra("siteid", siteId)
                putExtra("sitename", siteName)
                putExtra("sitepicurl", sitePicUrl)
                putExtra("keyword", keyword)
            })
        }
        itemlist.adapter = items
    }
}
