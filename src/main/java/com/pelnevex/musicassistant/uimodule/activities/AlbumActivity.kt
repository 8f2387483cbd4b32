/*
 * Shows one album passed in the launching intent. The cover is loaded twice, once blurred as the
 * header background and once with rounded corners, and a skeleton list stays on screen until the
 * album's songs arrive from SearchViewModel. Each delivery of songs refills playlistAdapter and
 * rewires the play-all button and row listeners around the subset of songs marked playable and
 * free. Every play path opens PlayActivity and posts a sticky PlayEvent. The per-song menu can add
 * a song to a user collection stored through CollectUtil and SongUtil, or look up the song's album
 * or artist through single-use observers before opening that page.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.ethanhua.skeleton.Skeleton
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.adapters.playlistAdapter
import com.pelnevex.musicassistant.uimodule.custom.CollectlistBottomView
import com.pelnevex.musicassistant.uimodule.custom.CustomInputDialog
import com.pelnevex.musicassistant.uimodule.custom.OptionAttachPopupview
import com.pelnevex.musicassistant.uimodule.custom.onOptionSelectListener
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel
import com.pelnevex.musicassistant.viewmodelmodule.PlaylistViewModel
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import com.pelnevex.musicassistant.viewmodelmodule.custom.VMScope
import com.pelnevex.musicassistant.viewmodelmodule.custom.injectViewModel

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_album.*

import org.greenrobot.eventbus.EventBus

class AlbumActivity : AppCompatActivity() {

    /**
     * Created only when the intent carries an album, so every later use goes through ?. and stays
     * inert otherwise.
     */
    var playlistadapter: playlistAdapter? = null
    private lateinit var viewModel: PlaylistViewModel
    private lateinit var searchviewModel: SearchViewModel
    private var page = 1
    private var siteid: String? = null
    private var sitename: String? = null
    private var sitepicurl: String? = null
    private var mode = 1
    /**
     * Holds the size of the previously delivered song list; each delivery scrolls to this old
     * value and then overwrites it, e.g. the first delivery scrolls to 0 and then stores 12 for a
     * 12-song album.
     */
    var totalnum = 0


    /**
     * Nothing in this class assigns it directly; injectViewModel(this) in onCreate is the only
     * call shown that can fill it, so any access before that call throws
     * UninitializedPropertyAccessException.
     */
    @VMScope("collection")
    lateinit var collectionViewModel: CollectionViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        // The view models and the injection must all be ready before initviews, because initviews
        // starts the song fetch and registers menu handlers that use collectionViewModel.
        viewModel = ViewModelProvider(this).get(PlaylistViewModel::class.java)
        searchviewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        injectViewModel(this)
        initviews()
    }

    private fun initviews() {
        // A missing siteid extra is only caught later, when siteid!! at the album fetch throws if
        // an album is present.
        siteid = intent.getStringExtra("siteid")
        sitename = intent.getStringExtra("sitename")
        sitepicurl = intent.getStringExtra("sitepicurl")
        mode = intent.getIntExtra("mode", 1)
        backbtn.setOnClickListener {
            onBackPressed()
        }
        // With no album extra the method sets up only the back button, leaving the list, header
        // and play area empty.
        val albumdata = intent.getParcelableExtra<Album>("album")
        if (albumdata != null) {
            // A custom SimpleTarget is used because the blurred bitmap goes onto the toparea
            // background rather than into an ImageView; blur radius 25 and sampling 3 are passed
            // to BlurTransformation.
            GlideApp.with(this)
                .asBitmap()
                .load(albumdata?.getPicUrl())
                .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val bg = BitmapDrawable(resources, resource)
                        toparea.background = bg
                    }

                })
            // Second request for the same URL, this time with corner radius 30 into topimg;
            // DiskCacheStrategy.ALL on both lets the source fetched for one be reused from disk by
            // the other.
            GlideApp.with(this)
                .load(albumdata?.getPicUrl())
                .apply(RequestOptions.bitmapTransform(RoundedCorners(30)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(topimg)

            playlistadapter = playlistAdapter(ArrayList())
            playlist.layoutManager = LinearLayoutManager(this).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // Binding swaps in a placeholder adapter showing 3 frozen, shimmering rows of the
            // skeleton layout (30° angle, 1200 ms sweep) until the real data arrives.
            val skeletonScreen = Skeleton.bind(playlist)
                .adapter(playlistadapter)
                .shimmer(true)
                .angle(30)
                .frozen(true)
                .duration(1200)
                .count(3)
                .load(R.layout.row_song_playlist_skeleton)
            skeletonScreen.show()
            songname.text = albumdata.getName()
            topcontent.text = getString(R.string.albumsongsinger, albumdata.getSingerName())
            songfrom.text = getString(R.string.albumsongfrom, sitename)
            // Starts the album song fetch; results come back only through singlepalbumdata, and
            // both IDs are force-unwrapped, so null IDs throw here.
            searchviewModel.getAlbumsongs(siteid!!, albumdata.getId()!!)
            // observeForever delivers whatever the lifecycle state is; if singlepalbumdata is null
            // nothing is observed and the skeleton never hides.
            searchviewModel.singlepalbumdata?.observeForever {
                playlistadapter?.setNewData(it.getContent())
                // Calls show() and then hide() on the returned screen object, which puts the real
                // adapter back now that it has data.
                skeletonScreen.show().hide()
                // Uses the size from the previous delivery before totalnum is updated on the next
                // line.
                playlist?.scrollToPosition(totalnum)
                totalnum = it.getContent()!!.size
                // The album's declared song count wins; only when it is null does the loaded list
                // size appear instead.
                playallcount.text =
                    getString(
                        R.string.playallcount,
                        albumdata.getSongCount() ?: totalnum
                    )
                // Playable means getCanPlay() == 1 and getPayPlay() equal to "free"; e.g. 10 songs
                // with 7 such songs give a 7-song queue, and a null pay flag fails equals and is
                // excluded.
                val songscanplay = it.getContent()
                    .filter { it.getCanPlay() == 1 && it.getPayPlay().equals("free") }
                    .toCollection(ArrayList())
                // Play-all warns when any song was filtered out but still plays the playable
                // subset; the event is posted sticky so PlayActivity can receive it even though it
                // is posted after startActivity.
                playarea.setOnClickListener { _ ->
                    if (songscanplay.size != it.getContent().size) {
                        Toast.makeText(
                            this,
                            getString(R.string.copyrightbuytip),
                            Toast.LENGTH_LONG
                        )
                            .show()
                    }
                    startActivity(Intent(this, PlayActivity::class.java))
                    EventBus.getDefault()
                        .postSticky(PlayEvent(0, null, songscanplay, 1, null))
                }
                playlistadapter?.setviewClickListener(object :
                    playlistAdapter.onClickListener {
                    // A tapped row plays only if that song passes the same test as the filter; it
                    // then starts from that song within the playable subset, otherwise only a
                    // cannot-play toast appears.
                    override fun onclick(song: SongData, view: View) {
                        if (song.getCanPlay() == 1 && song.getPayPlay().equals("free")
                        ) {
                            if (songscanplay.size != it.getContent().size) {
                                Toast.makeText(
                                    this@AlbumActivity,
                                    getString(R.string.copyrightbuytip),
                                    Toast.LENGTH_LONG
                                )
                                    .show()
                            }
                            startPlayactivity(song, songscanplay)
                        } else {
                            Toast.makeText(
                                this@AlbumActivity,
                                getString(R.string.copyrightbuycantplay),
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }
                    }
                })
                playlistadapter?.setmoreClickListener(object :
                    playlistAdapter.onMoreClickListener {
                    override fun onclick(song: SongData, index: Int, view: View) {
                        setupsongmenu(song, index, view)
                    }
                })
            }
        }
    }

    /**
     * Builds the menu labels: the collection entry is always present, and the album and singer
     * entries appear only when the song has the matching id.
     */
    fun setupsongmenu(
        songdata: SongData,
        index: Int,
        view: View
    ) {
        var menupopup: BasePopupView
        val list: ArrayList<String> = ArrayList()
        list.add(getString(R.string.collection))
        if (songdata.getAlbumid() != null) {
            list.add(getString(R.string.checkalbum))
        }
        if (songdata.getArtistid() != null) {
            list.add(getString(R.string.checksinger))
        }

        menupopup = OptionAttachPopupview(this, list, object : onOptionSelectListener {
            override fun onSelect(
                text: String,
                position: Int,
                optionAttachPopupview: OptionAttachPopupview
            ) {
                // Choices are matched by their displayed text against the same string resources,
                // so the branch order decides the match if two of these strings were ever
                // identical.
                when (text) {
                    getString(R.string.collection) -> {
                        val collectBottomView =
                            CollectlistBottomView(
                                //要告訴Bottom彈窗要彈在誰的底部 才能確保彈窗是在正確的ｃｏｎｔｅｘｔ底部彈起
                                this@AlbumActivity,
                                collectionViewModel,
                                0,
                                object : CollectlistBottomView.CollectionSelectListener {
                                    override fun onNewCollectlist(collectbottomview: CollectlistBottomView) {
                                        val customInputDialog = CustomInputDialog(
                                            this@AlbumActivity
                                        )
                                        // A new collection takes its key from currentTimeMillis in
                                        // mine_id, which later becomes each saved song's
                                        // songlist_id; it starts with num 0 and an empty pic, so
                                        // the first saved song sets its cover.
                                        customInputDialog.setConfirm {
                                            val collectlistname =
                                                customInputDialog.findViewById<TextView>(R.id.playlistname)
                                            val collectBean = CollectBean()
                                            collectBean.playlist_id = "00"
                                            collectBean.mine_id = System.currentTimeMillis()
                                            collectBean.sitetype_id = "mine"
                                            collectBean.name = collectlistname.text.toString()
                                            collectBean.pic = ""
                                            collectBean.num = 0
                                            collectBean.type = 0
                                            CollectUtil.insert(
                                                this@AlbumActivity,
                                                collectBean
                                            )
                                            // Runs after the insert, so the new collection already
                                            // exists when the song is counted into it; the list
                                            // reload lets the bottom sheet and other observers see
                                            // the new collection.
                                            savesongintoDb(collectBean, songdata)
                                            collectionViewModel.loadselfcolllists(this@AlbumActivity)
                                            customInputDialog.dismiss()
                                            collectbottomview.smartDismiss()
                                        }.show()
                                    }

                                    override fun onSelect(
                                        collectbottomview: CollectlistBottomView,
                                        collect: CollectBean
                                    ) {
                                        // The sheet is dismissed first, then the song is written
                                        // into the chosen existing collection.
                                        collectbottomview.smartDismiss()
                                        savesongintoDb(collect, songdata)
                                    }

                                })
                        XPopup.Builder(this@AlbumActivity)
                            .asCustom(collectBottomView)
                            .show()
                    }
                    getString(R.string.checkalbum) -> {
                        // The loading overlay goes up before the id check; the trailing else hides
                        // it again when the check fails.
                        loadingpage.visibility = View.VISIBLE
                        if (songdata.getSiteId() != null && songdata.getAlbumid() != null) {
                            // The observer removes itself on its first delivery, so one lookup
                            // opens at most one AlbumActivity or shows one no-album toast.
                            val observer = object : Observer<Album> {
                                override fun onChanged(album: Album?) {
                                    if (album != null) {
                                        searchviewModel.albumInfodata.removeObserver(this)
                                        val intent =
                                            Intent(
                                                this@AlbumActivity,
                                                AlbumActivity::class.java
                                            )
                                        intent.putExtra("mode", 1)
                                        intent.putExtra("siteid", songdata.getSiteId())
                                        intent.putExtra("sitename", songdata.getSiteName())
                                        intent.putExtra("sitepicurl", songdata.getSitePicUrl())
                                        intent.putExtra("album", album)
                                        startActivity(intent)
                                        loadingpage.visibility = View.GONE
                                    }
                                    if (album == null) {
                                        searchviewModel.albumInfodata.removeObserver(this)
                                        loadingpage.visibility = View.GONE
                                        Toast.makeText(
                                            this@AlbumActivity,
                                            getString(R.string.noalbum),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }

                                }

                            }
                            // A fresh StateLiveData replaces the earlier one, so a value left over
                            // from a previous lookup is not delivered to this new observer.
                            searchviewModel.albumInfodata = StateLiveData()
                            searchviewModel.albumInfodata
                                .observe(this@AlbumActivity, observer)
                            // The answer arrives asynchronously through albumInfodata; the overlay
                            // stays visible until the observer runs.
                            searchviewModel.getAlbumInfo(
                                songdata.getSiteId()!!,
                                songdata.getAlbumid()!!
                            )
                        } else loadingpage.visibility = View.GONE
                    }
                    getString(R.string.checksinger) -> {
                        loadingpage.visibility = View.VISIBLE
                        // Needs a site id and at least one artist id; only the first entry of the
                        // artist id list is used for the lookup and for any fallback.
                        if (songdata.getSiteId() != null && songdata.getArtistid() != null && songdata.getArtistid()!!.size > 0) {
                            val observer = object : Observer<Artist> {
                                override fun onChanged(artist: Artist?) {
                                    // Removed on the first delivery, and unlike the album branch
                                    // the artist page opens even when the lookup returns null.
                                    searchviewModel.artistInfodata.removeObserver(this)
                                    loadingpage.visibility = View.GONE
                                    // An artist whose picture URL is null or empty gets the song's
                                    // picture instead, so the artist page still has an image.
                                    if ((artist != null) && (artist.getPicUrl() == null || artist.getPicUrl()
                                            .equals(""))
                                    ) {
                                        artist.setPicUrl(songdata.getPicUrl())
                                    }
                                    val intent =
                                        Intent(this@AlbumActivity, ArtistActivity::class.java)
                                    if (artist != null) {
                                        intent.putExtra("artist", artist)
                                    } else {
                                        // Fallback artist built from the song's first artist id,
                                        // singer name and picture when no artist info came back.
                                        intent.putExtra(
                                            "artist", Artist(
                                                songdata.getArtistid()!!.get(0),
                                                songdata.getSingerName(),
                                                songdata.getPicUrl()
                                            )
                                        )
                                    }
                                    intent.putExtra("siteid", songdata.getSiteId())
                                    intent.putExtra("sitename", songdata.getSiteName())
                                    startActivity(intent)
                                    loadingpage.visibility = View.GONE
                                }

                            }
                            searchviewModel.artistInfodata = StateLiveData()
                            searchviewModel.artistInfodata
                                .observe(this@AlbumActivity, observer)
                            searchviewModel.getArtistInfo(
                                songdata.getSiteId()!!,
                                songdata.getArtistid()!!.get(0)
                            )
                        } else loadingpage.visibility = View.GONE
                    }
                    else -> {

                    }
                }
                // Dismissed right after any choice, before the album or artist lookups finish; the
                // overlay covers the wait.
                optionAttachPopupview.smartDismiss()
            }
        })
        XPopup.Builder(this@AlbumActivity).atView(view)
            .asCustom(menupopup).show()
    }

    /**
     * Adds a song to a user collection only if SongUtil.queryOne finds no row with this song id
     * under the collection's mine_id string, so duplicates are skipped and repeated calls do
     * nothing.
     */
    fun savesongintoDb(
        collectBean: CollectBean,
        songdata: SongData
    ) {
        val songs: List<SongBean>? = SongUtil.queryOne(
            this@AlbumActivity,
            songdata.getSongId(), collectBean.mine_id.toString()
        )
        if (songs == null || songs.size == 0) {
            val song = SongBean()
            song.songlist_id = collectBean.mine_id.toString()
            song.pic = songdata.getPicUrl()
            song.setSong(songdata.getSongName())
            song.setSing(songdata.getSingerName())
            song.setSong_id(songdata.getSongId())
            song.setSite_id(songdata.getSiteId())
            song.setTime(System.currentTimeMillis().toString())
            song.setCan_play(songdata.getCanPlay())
            song.setPay_play(songdata.getPayPlay())
            // Only the first song sets the collection cover: num 0 means empty, so the song's
            // picture is copied and num becomes 1.
            if (collectBean.num == 0L) {
                collectBean.pic = songdata.getPicUrl()
            }
            collectBean.num += 1
            // The count and cover are written before the song insert and regardless of its result;
            // the view model reloads only when the insert reports true.
            CollectUtil.update(this@AlbumActivity, collectBean)
            val insertresult =
                SongUtil.insert(this@AlbumActivity, song)
            if (insertresult) {
                collectionViewModel.loadselfcolllists(this@AlbumActivity)
                collectionViewModel.loadsongfromselflist(
                    this@AlbumActivity,
                    collectBean.mine_id.toString()
                )
            }
        }
    }

    /**
     * Same launch order as play-all: the activity starts first and the sticky PlayEvent carrying
     * the chosen song and the playable list follows.
     */
    fun startPlayactivity(
        song: SongData,
        songlist: ArrayList<SongData>
    ) {
        startActivity(Intent(this@AlbumActivity, PlayActivity::class.java))
        EventBus.getDefault().postSticky(
            PlayEvent(0, song, songlist, 1, null)
        )
    }
}
