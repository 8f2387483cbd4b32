/*
 * Lists plain strings as tappable rows, for example a menu of options. A tap passes the row's
 * text, its adapter position read at tap time, and the tapped view to the click listener, if one
 * is set. The more-click listener takes SongData and can be stored through its setter, but convert
 * binds only the row text and the plain click.
 */
package com.pelnevex.musicassistant.uimodule.adapters

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R

import java.util.ArrayList

class OptionAdapter(var lists: ArrayList<String>) :
    BaseQuickAdapter<String, OptionAdapter.ViewHolder>(
        R.layout.row_option,
        lists
    ) {
    private var onclicklistenner: onClickListener? = null
    private var onmoreclicklistener: onMoreClickListener? = null


    override fun convert(holder: ViewHolder, item: String) {
        holder.tv_text.text=item
        holder.view.setOnClickListener {
            if (onclicklistenner != null) {
                onclicklistenner!!.onclick(item,holder.absoluteAdapterPosition,it!!)
            }
        }

    }

    /**
     * The row view is kept as both v and view; clicks are attached to view.
     */
    class ViewHolder (var v:View):BaseViewHolder(v){
        var view=v
        var tv_text:TextView=v.findViewById(R.id.tv_text)
    }


    fun setviewClickListener(listenner: onClickListener) {
        onclicklistenner = listenner
    }
    fun setmoreClickListener(listenner: onMoreClickListener) {
        onmoreclicklistener = listenner
    }
    interface onClickListener {
        fun onclick(text: String,position: Int,view: View)
    }

    interface onMoreClickListener {
        fun onclick(data: SongData, position: Int,view: View)
    }
}
