/*
 * Shows song search results in row_searchsong with the song name, the singer and a status icon.
 * The icon shows whether the song is restricted or needs buying. Tapping the name or the singer
 * calls one listener, while the more icon calls a second listener that also gets the row's
 * position. Both listeners are optional, and taps are ignored until they are set.
 */
package com.pelnevex.musicassistant.uimodule.adapters.searchs.sublist

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R

/**
 *
 * 搜索歌曲adapter
 */
class SearchSonglistAdapter(lists:ArrayList<SongData>):BaseQuickAdapter<SongData, SearchSonglistAdapter.ViewHolder>(R.layout.row_searchsong,lists) {

    private var onclicklistenner: onClickListener? = null
    private var onmoreclicklistener: onMoreClickListener? = null

    override fun convert(holder: ViewHolder, item: SongData) {

        // Only the song-name and singer text views forward taps. Both send the same song and the
        // whole row view to the listener.
        holder.songname.setOnClickListener{onclicklistenner?.onclick(item,holder.view)}
        holder.singer.setOnClickListener{
            onclicklistenner?.onclick(item,holder.view)
        }
        holder.songname.text = item.songName
        holder.singer.text  = item.singerName
        // A recycled row that showed an icon hides it again for a playable, free song.
        if (item.canPlay != 1 ){
            holder.pay.visibility = View.VISIBLE
            holder.pay.setImageResource(R.drawable.ic_copyright)
        } else holder.pay.visibility = View.GONE
        // This check runs after the canPlay check, so "buy" always ends with the need-pay icon
        // showing, even for a song whose canPlay is 1.
        if (item.payPlay.equals("buy")){
            holder.pay.visibility = View.VISIBLE
            holder.pay.setImageResource(R.drawable.ic_needpay)
        }
        // The position is read when the tap happens, not at bind time, so it matches the row's
        // current place. It can be RecyclerView.NO_POSITION if the row is being removed.
        holder.more.setOnClickListener{onmoreclicklistener?.onclick(item,holder.absoluteAdapterPosition,holder.more)}

    }

    fun setviewClickListener(onclicklistenner: onClickListener){
        this.onclicklistenner = onclicklistenner
    }

    fun setmoreClickListener(onMoreClickListener: onMoreClickListener){

        this.onmoreclicklistener = onMoreClickListener

    }

    class ViewHolder(var view: View) : BaseViewHolder(view){
        var songname = view.findViewById<TextView>(R.id.song)
        var singer = view.findViewById<TextView>(R.id.singer)
        var more = view.findViewById<ImageView>(R.id.more)
        var pay = view.findViewById<ImageView>(R.id.pay)
    }

    interface onClickListener{
        fun onclick(song: SongData,view: View)
    }

    interface onMoreClickListener{
     /**
      * Gets the song, its adapter position at tap time and the more icon that was tapped.
      */
     fun onclick(song: SongData,position:Int,view: View)
    }


}
