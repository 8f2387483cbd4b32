/*
 * An XPopup popup attached beside an anchor view that lists the given menu strings in a vertical
 * RecyclerView. The list and adapter are set up in onCreate. A row tap passes the row's text, its
 * position and this popup to onOptionSelectListener, so the handler can act on the choice and
 * dismiss the popup. When the listener is null, taps do nothing.
 */
package com.pelnevex.musicassistant.uimodule.custom

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.core.HorizontalAttachPopupView
import com.lxj.xpopup.widget.VerticalRecyclerView
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.adapters.OptionAdapter

class OptionAttachPopupview(
    context: Context, var menulist: ArrayList<String>,
    var onOptionSelectListener: onOptionSelectListener?
) : HorizontalAttachPopupView(context) {
    override fun getImplLayoutId(): Int = R.layout.popwindow_option
    override fun onCreate() {
        super.onCreate()
        findViewById<VerticalRecyclerView>(R.id.optionrecyclerview).layoutManager =
            LinearLayoutManager(context)
        var adapter = OptionAdapter(menulist)
        adapter.setviewClickListener(object :OptionAdapter.onClickListener{
            override fun onclick(text: String, position: Int, view: View) {
                onOptionSelectListener?.onSelect(text,position, this@OptionAttachPopupview)
            }
        })
        findViewById<VerticalRecyclerView>(R.id.optionrecyclerview).adapter = adapter
    }
}
