/*
 * Bottom sheet that shows one song's picture, name and singer above a set of action rows. XPopup
 * inflates the layout from getImplLayoutId, and then onCreate fills in the views and wires the
 * clicks. onClick maps each tapped row to a songoption and passes it, along with the sheet itself,
 * to the listener given at construction. The album and singer rows are made visible only when the
 * song carries the ids they need.
 */
package com.pelnevex.musicassistant.uimodule.custom

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R

/**
 *@Description    : 歌曲popubottomview
 *
 */
class OptionBottomView(context: Context, song: SongData, private val onSongSelectListener: OnSongSelectListener) : BottomPopupView(context),
    View.OnClickListener {

    /**
     * Only onCreate reads this, so a new song assigned after the sheet is created does not change
     * what is shown.
     */
    var song=song
    /**
     * Caps the sheet at 65% of the app height; for example, an app height of 2000 px gives a limit
     * of 1300 px.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getAppHeight(context) * .65f).toInt()
    }
    override fun onCreate() {
        super.onCreate()
        val close=findViewById<TextView>(R.id.close)
        close.setOnClickListener {
            smartDismiss()
        }

        // Rounds the corners with a 30 px radius and asks for a 300x300 bitmap, while the launcher
        // logo stands in until the picture arrives.
        val request=RequestOptions.bitmapTransform(RoundedCorners(30)).override(300,300)

        //加载歌曲图像
        GlideApp.with(context).load(song.picUrl).placeholder(R.mipmap.ic_launcher_logo).apply(request).diskCacheStrategy(DiskCacheStrategy.ALL).into(findViewById<ImageView>(R.id.songpic))
        //查看专辑和歌手出现
       song.albumid?.let {
           val albumarea=findViewById<RelativeLayout>(R.id.checkalbumarea)
           albumarea.visibility= View.VISIBLE
       }
       // The singer row needs artistid to be both non-null and non-empty, while the album row
       // needs only a non-null albumid.
       song.artistid?.let {
            if (it.size>0){
                val singerarea=findViewById<RelativeLayout>(R.id.checksingerarea)
                singerarea.visibility= View.VISIBLE
            }
        }

        //歌曲信息
        findViewById<TextView>(R.id.songname).text=song.songName
        findViewById<TextView>(R.id.singername).text=song.singerName

        //点击事件
        findViewById<RelativeLayout>(R.id.collectarea).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.addtolistarea).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.checkalbumarea).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.checksingerarea).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.timeclosearea).setOnClickListener(this)


    }

    /**
     * onClick passes this popup and the chosen option, so the receiver can dismiss the sheet itself.
     */
    interface OnSongSelectListener {
        fun onSelect(optionBottomView: OptionBottomView, songoptionselction: songoption)
    }

    override fun onClick(view: View?) {
        // A null view or any other id matches no branch, so nothing is reported.
        when(view?.id){
            R.id.collectarea->onSongSelectListener.onSelect(this,songoption.collect)
            R.id.addtolistarea->onSongSelectListener.onSelect(this,songoption.addtolist)
            R.id.checkalbumarea->onSongSelectListener.onSelect(this,songoption.checkalbum)
            R.id.checksingerarea->onSongSelectListener.onSelect(this,songoption.checksinger)
            R.id.timeclosearea->onSongSelectListener.onSelect(this,songoption.timer)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.bottomview_songoption
    }

}
