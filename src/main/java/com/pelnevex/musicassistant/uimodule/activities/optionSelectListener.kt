/*
 * Handles the options of a song's popup menu on the playlist screen. Collection opens a sheet of
 * collect lists that saves the song into a chosen or newly named list. Check album and check
 * singer show the loading page, ask the search view model for the album or artist, and open its
 * page once the answer arrives, falling back to one built from the song. The popup is dismissed
 * whatever was chosen.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.lxj.xpopup.XPopup
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.custom.CollectlistBottomView
import com.pelnevex.musicassistant.uimodule.custom.CustomInputDialog
import com.pelnevex.musicassistant.uimodule.custom.OptionAttachPopupview
import com.pelnevex.musicassistant.uimodule.custom.onOptionSelectListener
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData

class optionSelectListener(
    private val activity: PlaylistActivity,
    private val index: Int,
    private val song: SongData
) : onOptionSelectListener {
    override fun onSelect(text: String, position: Int, optionAttachPopupview: OptionAttachPopupview) {
        // Options are told apart by comparing their shown text with localized string resources;
        // text matching none of the three only dismisses the popup.
        if (text == activity.getString(R.string.collection)) {
            XPopup.Builder(activity)
                .asCustom(
                    CollectlistBottomView(
                        activity, activity.collectionViewModel, 0,
                        object : CollectlistBottomView.CollectionSelectListener {
                            override fun onSelect(
                                collectlistBottomView: CollectlistBottomView,
                                collectBean: CollectBean
                            ) {
                                collectlistBottomView.smartDismiss()
                                activity.savesongintoDb(collectBean, song)
                            }

                            override fun onNewCollectlist(collectlistBottomView: CollectlistBottomView) {
                                val customInputDialog = CustomInputDialog(activity)
                                // On confirm, a user list is built from the typed name, taken as
                                // it is, with mine_id set to the current time in milliseconds and
                                // its other fields set to fixed starting values.
                                customInputDialog.setConfirm {
                                    val view = customInputDialog.findViewById<TextView>(R.id.playlistname)
                                    run {
                                        val newcollectlist = CollectBean()
                                        newcollectlist.playlist_id = "00"
                                        newcollectlist.mine_id = System.currentTimeMillis()
                                        newcollectlist.sitetype_id = "mine"
                                        newcollectlist.name = view.text.toString()
                                        newcollectlist.pic = ""
                                        newcollectlist.num = 0
                                        newcollectlist.type = 0
                                        // The list row is inserted before the song is saved into
                                        // it, and the lists are then reloaded so the view model
                                        // holds the new one.
                                        CollectUtil.insert(activity, newcollectlist)
                                        activity.savesongintoDb(newcollectlist, song)
                                        activity.collectionViewModel.loadselfcolllists(activity)
                                    }
                                    customInputDialog.dismiss()
                                    collectlistBottomView.smartDismiss()
                                }.show()
                            }
                        }
                    )
                ).show()
        } else if (text == activity.getString(R.string.checkalbum)) {
            // The loading page goes up before the ids are checked; with siteId or albumid missing,
            // the else branch takes it down at once.
            val layout = activity.findViewById<RelativeLayout>(R.id.loadingpage)
            layout.visibility = View.VISIBLE
            if (song.siteId != null && song.albumid != null) {
                // A fresh StateLiveData keeps LiveData from replaying an earlier album to the new
                // observer, which would open a page before this request answers.
                activity.searchviewModel.albumInfodata = StateLiveData()
                activity.searchviewModel.albumInfodata.observe(activity, object : Observer<Album> {
                    override fun onChanged(t: Album?) {
                        // Removing itself on the first value makes the observer one-shot, so only
                        // one album page opens per choice.
                        activity.searchviewModel.albumInfodata.removeObserver(this)
                        val intent = Intent(activity, AlbumActivity::class.java)
                        intent.putExtra("mode", 1)
                        intent.putExtra("siteid", song.siteId)
                        intent.putExtra("sitename", song.siteName)
                        intent.putExtra("sitepicurl", song.sitePicUrl)
                        // A null answer still opens the page, with an album built from the song:
                        // its albumid, a title from the singersalbum string with the singer name,
                        // and the song's picture.
                        if (t != null)
                            intent.putExtra("album", t)
                        else
                            intent.putExtra(
                                "album", Album(
                                    song.albumid,
                                    activity.getString(R.string.singersalbum, song.singerName),
                                    song.picUrl,
                                    null,
                                    null,
                                    song.singerName,
                                    null
                                )
                            )
                        activity.startActivity(intent)
                        val layout = activity.findViewById<RelativeLayout>(R.id.loadingpage)
                        layout.visibility = View.GONE
                    }
                })
                // The request goes out only after the observer is attached, so its answer reaches
                // that observer through albumInfodata.
                activity.searchviewModel.getAlbumInfo(song.siteId!!, song.albumid!!)
            } else layout.visibility = View.GONE
        } else if (text == activity.getString(R.string.checksinger)) {
            val layout = activity.findViewById<RelativeLayout>(R.id.loadingpage)
            layout.visibility = View.VISIBLE
            // At least one artist id is required, since only the first one is looked up.
            if (song.siteId != null && song.artistid != null && song.artistid!!.size > 0) {
                activity.searchviewModel.artistInfodata = StateLiveData()
                activity.searchviewModel.artistInfodata.observe(activity, object : Observer<Artist> {
                    override fun onChanged(t: Artist?) {
                        activity.searchviewModel.artistInfodata.removeObserver(this)
                        val layout = activity.findViewById<RelativeLayout>(R.id.loadingpage)
                        layout.visibility = View.GONE
                        // A fetched artist with a null or empty picture takes the song's picture;
                        // a null artist is replaced below by one made from the first artist id,
                        // the singer name and the song's picture.
                        if ((t?.picUrl == null || t.picUrl == "") && t != null)
                            t.picUrl = song.picUrl
                        val intent = Intent(activity, ArtistActivity::class.java)
                        if (t != null)
                            intent.putExtra("artist", t)
                        else
                            intent.putExtra(
                                "artist",
                                Artist(song.artistid!![0], song.singerName, song.picUrl)
                            )
                        intent.putExtra("siteid", song.siteId)
                        intent.putExtra("sitename", song.siteName)
                        activity.startActivity(intent)
                        val layout1 = activity.findViewById<RelativeLayout>(R.id.loadingpage)
                        layout1.visibility = View.GONE
                    }
                })
                activity.searchviewModel.getArtistInfo(song.siteId!!, song.artistid!![0])
            } else layout.visibility = View.GONE
        }
        // Reached for every option, so the popup closes while an album or artist request may still
        // be pending.
        optionAttachPopupview.smartDismiss()
    }

}
