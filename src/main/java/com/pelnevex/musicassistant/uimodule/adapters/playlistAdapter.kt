/*
 * Shows the songs of a playlist as rows with song name, singer, a status icon and an options
 * button. The song that is playing is drawn in the accent colour. Tapping the song area always
 * goes to the click listener. The options button depends on isselflist. When it is false, the
 * button shows the more icon and calls the more listener with the row's position and the tapped
 * view. When it is true, the button shows a different icon and calls the same click listener as
 * the song area.
 */
package com.pelnevex.musicassistant.uimodule.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R

class playlistAdapter(var lists:ArrayList<SongData>):
 BaseQuickAdapter<SongData, playlistAdapter.ViewHolder>(R.layout.row_song_playlist,lists){
    private var onclicklistenner:onClickListener ?=null
    /**
     * Read only while a row is being bound, so changing it affects rows bound afterwards; rows
     * already on screen keep their old icon and handler until they are rebound.
     */
    var isselflist:Boolean = false
    private var onmoreclicklistener:onMoreClickListener?=null
    override fun convert(holder:ViewHolder, item: SongData) {
        // The song is captured at bind time; binding the row again replaces this listener with one
        // for the new song.
        holder.songdetail.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onclicklistenner?.onclick(item,holder.view)
            }

        })

        // A recycled row that showed an icon hides it again for a playable, free song.
        if(item.canPlay!=1){
            holder.pay.visibility = View.VISIBLE
            holder.pay.setImageResource(R.drawable.ic_copyright)
        } else holder.pay.visibility = View.GONE
        if (item.payPlay.equals("buy")){
            holder.pay.visibility = View.VISIBLE
                holder.pay.setImageResource(R.drawable.ic_needpay)
        }
        if(!isselflist){
            holder.options.setImageResource(R.drawable.more_icon)
            // The listener is set again on each bind, so a row that is reused keeps no handler
            // from the other mode.
            holder.options.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The position is read at click time, so it reflects moves since the bind. The
                    // framework passes the clicked view, so v is non-null here.
                    onmoreclicklistener?.onclick(item,holder.absoluteAdapterPosition,v!!)
                }

            })
        }
        else {
            holder.options.setImageResource(R.drawable.ic_moreicon)
            holder.options.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // The receiver gets the same arguments as for a tap on the song area, so it
                    // cannot tell the two taps apart.
                    onclicklistenner?.onclick(item,holder.view)
                }

            })
        }
        // Marks the song that is now playing in the accent colour; a recycled row gets the plain
        // colours back for any other song.
        if (item.isPlaying) {
            // Uses the adapter's context to resolve the colour resources, and both lines of text
            // get the same accent colour.
            holder.song.setTextColor(context.resources.getColor(R.color.colorAccent))
            holder.singer.setTextColor(context.resources.getColor(R.color.colorAccent))
        } else {
            holder.song.setTextColor(context.resources.getColor(R.color.colorfont))
            holder.singer.setTextColor(context.resources.getColor(R.color.subtext))
        }
        holder.song.text=item.songName
        holder.singer.text=item.singerName
    }
    interface onClickListener{
        fun onclick(song: SongData, view: View)
    }

    /**
     * Unlike the row click, this callback also gets the row's position and the options view, for
     * example to place a popup next to it.
     */
    interface onMoreClickListener{
        fun onclick(song:SongData,position:Int, view:View)
    }
    fun setviewClickListener(onclicklistenner: onClickListener){
        this.onclicklistenner=onclicklistenner
    }

    fun setmoreClickListener(onmoreclicklistener: onMoreClickListener){
        this.onmoreclicklistener=onmoreclicklistener
    }
    /**
     * The child views are found once when the holder is created, and later binds reuse them.
     */
    class ViewHolder(var view:View) : BaseViewHolder(view) {
        var song=view.findViewById<TextView>(R.id.song)
        var singer=view.findViewById<TextView>(R.id.singer)
        var pay=view.findViewById<ImageView>(R.id.pay)
        var options=view.findViewById<ImageView>(R.id.options)
        var songdetail=view.findViewById<RelativeLayout>(R.id.songdetail)
    }
}
