/*
 * Binds each SongData row of a play-queue list: song and singer text, a status icon for unplayable
 * or paid songs, a more-options button and a delete button. convert restyles every row on each
 * bind, so a recycled row never keeps a previous song's colours, icon or delete visibility.
 * Deleting a row first removes the media source at that row's adapter position from
 * PlayerUtil.currconcatenaSource, then the item, then tells the delete listener. That only drops
 * the right song when the list order matches the source order. Listeners are optional, set through
 * the setters, and each click checks for null before calling out.
 */
package com.pelnevex.musicassistant.uimodule.adapters

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.uimodule.R

import java.util.ArrayList

class BottomplaylistAdapter(var lists: ArrayList<SongData>) :
    BaseQuickAdapter<SongData, BottomplaylistAdapter.ViewHolder>(
        R.layout.row_bottom_song_playlist,
        lists
    ) {

    private  var onsongdelListener: onSongdelListener?=null
    private var onclicklistenner: onClickListener? = null
    private var onmoreclicklistener: onMoreClickListener? = null
    /**
     * When true, the options button shows ic_moreicon and convert sets no click listener on it;
     * when false, it shows more_icon and forwards taps to the more-click listener.
     */
    var isselflist=false
    override fun convert(holder: ViewHolder, item: SongData) {
        holder.songdetail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onclicklistenner != null) {
                    onclicklistenner!!.onclick(item,holder.view)
                }
            }
        })
        // Two icons can share the pay slot. A row that is both not playable and "buy" ends up
        // showing the need-pay icon, because that check runs second. A recycled row that showed an
        // icon hides it again for a playable, free song.
        if (item.canPlay != 1) {
            holder.pay.visibility = View.VISIBLE
            holder.pay.setImageResource(R.drawable.ic_copyright)
        } else holder.pay.visibility = View.GONE
        if (item.getPayPlay() == "buy") {
            holder.pay.visibility = View.VISIBLE
            holder.pay.setImageResource(R.drawable.ic_needpay)
        }
        if(!isselflist){
            holder.options.setImageResource(R.drawable.more_icon)

            holder.options.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (onmoreclicklistener != null) {
                        // The position is read when the tap happens, not at bind time, so it
                        // reflects any rows removed or moved since this row was bound.
                        onmoreclicklistener!!.onclick(item, holder.absoluteAdapterPosition, v!!)
                    }
                }
            })
        }else{
            holder.options.setImageResource(R.drawable.ic_moreicon)

        }


        // The playing song is tinted with the accent colour and loses its delete button, so it
        // cannot be removed from this list. The else branch restores normal colours and the button
        // for recycled rows.
        if (item.isPlaying()) {
            holder.song.setTextColor(context.resources.getColor(R.color.colorAccent))
            holder.singer.setTextColor(context.resources.getColor(R.color.colorAccent))
            holder.deletefromlist.visibility=View.GONE
        }else{
            holder.deletefromlist.visibility=View.VISIBLE
            holder.song.setTextColor(context.resources.getColor(R.color.colorfont))
            holder.singer.setTextColor(context.resources.getColor(R.color.subtext))

        }
        holder.deletefromlist.setOnClickListener {

            // Any exception from the source, the adapter or the listener is swallowed. If
            // removeMediaSource throws, the item stays in the list and the listener is not told.
            try {
                var currconcatenaSource = PlayerUtil.currconcatenaSource
                if(currconcatenaSource!=null){
                    // The position is read before remove(item) changes the list, and it is used as
                    // the index into the concatenating source. For example, tapping the third row
                    // removes source index 2.
                    currconcatenaSource.removeMediaSource(holder.absoluteAdapterPosition)
                }


                remove(item)

                if(onsongdelListener!=null){
                    // The listener receives the item after it has already left the adapter's list.
                    onsongdelListener!!.onDelete(item)
                }


            } catch (e: Exception) {

            }
        }

        holder.song.setText(item.songName)
        holder.singer.setText(item.singerName)

    }

    /**
     * Views are looked up once per holder and reused every time convert rebinds it.
     */
    class ViewHolder (var view:View):BaseViewHolder(view){
        var song:TextView=view.findViewById(R.id.song)
        var singer:TextView=view.findViewById(R.id.singer)
        var pay:ImageView=view.findViewById(R.id.pay)
        var options: ImageView =view.findViewById(R.id.options)
        var songdetail: RelativeLayout =view.findViewById(R.id.songdetail)
        var deletefromlist:ImageView=view.findViewById(R.id.deletefromlist)
    }


    fun setviewClickListener(listenner: onClickListener) {
        onclicklistenner = listenner
    }

    fun setdeleteSongListener(listenner: onSongdelListener) {
        onsongdelListener = listenner
    }
    fun setmoreClickListener(listenner: onMoreClickListener) {
        onmoreclicklistener = listenner
    }
    interface onClickListener {
        fun onclick(data: SongData, view: View)
    }
    interface onSongdelListener {
        fun onDelete(data: SongData)
    }
    interface onMoreClickListener {
        fun onclick(data: SongData, position: Int, view: View)
    }
}
