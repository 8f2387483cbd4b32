/*
 * Shows songs as checkable rows with the song name, singer and an optional status icon. It keeps
 * each song's selection in its isChose flag inside the shared list. A checkbox toggle writes the
 * new state into that song's entry and then passes the whole list to the choose listener. The
 * receiver finds the selected songs by filtering on isChose. The choose listener must be set
 * through setOnChooseListener before toggles are reported; until then, toggles only change the
 * flags.
 */
package com.pelnevex.musicassistant.uimodule.adapters

import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R

class importSonglistAdapter(var lists:ArrayList<SongData>):
    BaseQuickAdapter<SongData, importSonglistAdapter.ViewHolder>(R.layout.row_importbyshare,lists){
    private var onclicklistenner:onClickListener ?=null
    /**
     * Receives the full list after every checkbox toggle, not only the songs that are checked.
     */
    private var onChooseListenner:onChooseListener ?=null

    override fun convert(holder:ViewHolder, item: SongData) {
        holder.songname.text=item.songName
        holder.singername.text=item.singerName

        // The "buy" check runs second, so a song that is both unplayable and paid shows the pay
        // icon. A row rebound to a playable, free song hides the icon again.
        if(item.canPlay!=1){
            holder.pay.visibility = View.VISIBLE
            holder.pay.setImageResource(R.drawable.ic_copyright)
        } else holder.pay.visibility = View.GONE
        // Only the exact string "buy" switches to the pay icon; any other value keeps the icon
        // chosen above.
        if (item.payPlay.equals("buy")){
            holder.pay.visibility = View.VISIBLE
            holder.pay.setImageResource(R.drawable.ic_needpay)
        }

        // Setting isChecked fires a listener only when the state actually changes. A listener left
        // from an earlier bind then writes the same value back and still reports the list.
        if (item.isChose){
            holder.mutichoose.isChecked=true
        }
        else {
            holder.mutichoose.isChecked=false
        }

        // Replaces the listener from any earlier bind, so each toggle runs exactly one handler.
        holder.mutichoose.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The song now in this row: a later bind's restore still reaches this listener.
                val item = lists[holder.absoluteAdapterPosition]
                // Setting isChecked to the value just reported does not fire the listener again,
                // because it already matches the current state.
                if (isChecked){
                    holder.mutichoose.isChecked=true
                    item.isChose=true
                    // item is the object already stored at this index, so set stores the same
                    // reference again; the change has already been made through isChose.
                    lists.set(holder.absoluteAdapterPosition,item)
                    // Example: toggling the third of five songs on sets only that entry's isChose
                    // to true. The listener still gets all five songs.
                    onChooseListenner?.onListChose(lists)
                }
                else {
                    holder.mutichoose.isChecked=false
                    item.isChose=false
                    lists.set(holder.absoluteAdapterPosition,item)
                    onChooseListenner?.onListChose(lists)
                }
            }

        })

    }

    interface onClickListener{
        fun onclick(songData: SongData, view: View)
    }

    interface onChooseListener{
        fun onListChose(choselist: ArrayList<SongData>)
        fun onSingleChose(songData: SongData, position:Int)
    }

    /**
     * The child views are found once per holder; because of the per-position view type below, each
     * holder serves only one position.
     */
    class ViewHolder(var view:View) : BaseViewHolder(view) {
        var mutichoose=view.findViewById<CheckBox>(R.id.mutichoose)
        var songname=view.findViewById<TextView>(R.id.songname)
        var singername=view.findViewById<TextView>(R.id.singername)
        var pay=view.findViewById<ImageView>(R.id.pay)
    }


    fun setviewClickListener(onclicklistenner: onClickListener){
        this.onclicklistenner=onclicklistenner
    }
    fun setOnChooseListener(onChooseListenner: onChooseListener){
        this.onChooseListenner=onChooseListenner
    }
    // every row gets its own view type, so row views are never recycled between items
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
