/*
 * Acts on the option chosen in a song's options sheet on the play screen. Check singer and check
 * album show the progress bar, ask the search view model for the artist or album, and open its
 * page when the answer arrives. Timer opens the player timer screen for a result. The sheet is
 * dismissed after any option.
 */
package com.pelnevex.musicassistant.uimodule.activities.play

import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.AlbumActivity
import com.pelnevex.musicassistant.uimodule.activities.ArtistActivity
import com.pelnevex.musicassistant.uimodule.custom.OptionBottomView
import com.pelnevex.musicassistant.uimodule.custom.songoption
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData

/**
 * 音乐点击更多选项的监听器
 */
class OptionBottomViewSongSelectListener(private val activity:PlayActivity, private val song: SongData) : OptionBottomView.OnSongSelectListener {
    override fun onSelect(view: OptionBottomView, songoptionselction: songoption) {
        // Options other than these three only dismiss the sheet.
        when(songoptionselction){
            songoption.checksinger->{
                val loading=activity.findViewById<ProgressBar>(R.id.loading)
                loading.visibility=View.VISIBLE
                // When siteId is missing or the song has no artist id, the else branch hides the
                // progress bar at once; otherwise only the first id is used.
                if(song.siteId!=null&&song.artistid!=null&&song.artistid!!.size>0){
                    // A fresh StateLiveData keeps LiveData from replaying an earlier artist to the
                    // new observer.
                    activity.searchviewModel.artistInfodata = StateLiveData()
                    activity.searchviewModel.artistInfodata.observe(activity, object : Observer<Artist> {
                        override fun onChanged(t: Artist?) {
                            // Removing itself on the first value, null included, means one artist
                            // page per choice.
                            activity.searchviewModel.artistInfodata.removeObserver(this)
                            loading.visibility=View.GONE
                            // An artist with a null or empty picture falls back to the song's
                            // picture, and no artist at all to one made from the song.
                            if (t!=null&&(t.picUrl==null||t.picUrl.equals("")))t.picUrl=song.picUrl
                            val intent=Intent(activity,ArtistActivity::class.java)
                            intent.putExtra("artist",t?:Artist(song.artistid!![0],song.singerName,song.picUrl))
                            intent.putExtra("siteid",song.siteId)
                            intent.putExtra("sitename",song.siteName)
                            activity.startActivity(intent)
                        }
                    })
                    activity.searchviewModel.getArtistInfo(song.siteId!!,song.artistid!![0])
                    // 收集歌手信息并转入歌手页面

                } else loading.visibility=View.GONE
            }
            songoption.checkalbum->{
                val loading=activity.findViewById<ProgressBar>(R.id.loading)
                loading.visibility=View.VISIBLE
                // Without siteId or albumid, no request is made and the progress bar goes away.
                if(song.siteId!=null&&song.albumid!=null){
                    activity.searchviewModel.albumInfodata = StateLiveData()
                    activity.searchviewModel.albumInfodata.observe(activity, object : Observer<Album> {
                        override fun onChanged(t: Album?) {
                            if(t!=null){
                                // It removes itself after any album, null or not, so the album page
                                // opens once.
                                activity.searchviewModel.albumInfodata.removeObserver(this)
                                loading.visibility=View.GONE
                                val intent=Intent(activity,AlbumActivity::class.java)
                                intent.putExtra("mode",2)
                                intent.putExtra("siteid",song.siteId)
                                intent.putExtra("sitename",song.siteName)
                                intent.putExtra("sitepicurl",song.sitePicUrl)
                                intent.putExtra("album",t)
                                activity.startActivity(intent)
                            }
                            // Unlike the singer option, a null album opens no page; the user gets
                            // the noalbum toast instead.
                            if(t==null){
                                activity.searchviewModel.albumInfodata.removeObserver(this)
                                loading.visibility= View.GONE
                                Toast.makeText(activity,activity.getString(R.string.noalbum),Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                    // The request goes out after the observer is attached, so the answer reaches
                    // that observer through albumInfodata.
                    activity.searchviewModel.getAlbumInfo(song.siteId!!,song.albumid!!)
                    // 收集专辑信息并转入专辑页面

                } else loading.visibility=View.GONE
            }
            songoption.timer->{
                // 开启定时关闭
                val timerintent=Intent(activity,PlayerTimerActivity::class.java)
                // The request code is 0; the timer's result comes back to the play activity's
                // onActivityResult.
                activity.startActivityForResult(timerintent,0)
            }
            else->{

            }

        }
        // Runs for every option, so the sheet closes while a request may still be pending, and the
        // progress bar stays up until that request answers.
        view.smartDismiss()
    }
}
