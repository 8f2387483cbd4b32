/*
 * Shows one keyword's song search results, grouped by site, and lets the user play a song, add it
 * to a self-made collection, or open its album or artist page. The keyword is read from the
 * arguments in onCreate. onViewCreated then gets the activity-scoped SearchViewModel and builds
 * the list; initviews uses both keyword!! and requireView(), so that order is required. Each
 * emission of the view model's searchsongsdata replaces the adapter's list, while album and artist
 * lookups each observe a fresh StateLiveData once before sending the request. Collection changes
 * are written through CollectUtil and SongUtil and then reloaded through the host's
 * collectionViewModel, so the host must be a SearchresultActivity.
 */
package com.pelnevex.musicassistant.uimodule.fragments.searchs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.drarifen.customlibrary.db.dao.SongBean
import com.drarifen.customlibrary.db.dao.SongUtil
import com.lxj.xpopup.XPopup
import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.eventbus.PlayEvent
import com.pelnevex.musicassistant.networkmodule.bean.SearchSongdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.AlbumActivity
import com.pelnevex.musicassistant.uimodule.activities.ArtistActivity
import com.pelnevex.musicassistant.uimodule.activities.play.PlayActivity
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchresultActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist.SearchsongsSitelistAdapter
import com.pelnevex.musicassistant.uimodule.custom.CollectlistBottomView
import com.pelnevex.musicassistant.uimodule.custom.CustomInputDialog
import com.pelnevex.musicassistant.uimodule.custom.OptionAttachPopupview
import com.pelnevex.musicassistant.uimodule.custom.onOptionSelectListener
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class SearchsongResultFragment : Fragment() {
    /**
     * Set only from the arguments; if the fragment was built without them it stays null, and
     * initviews then throws at keyword!!.
     */
    private var keyword: String? = null
    /**
     * Holds the search results and the album and artist lookups; it is obtained from the
     * activity's ViewModelProvider in onViewCreated.
     */
    private var searchViewModel: SearchViewModel? = null

    private var searchsongsSitelistAdapter: SearchsongsSitelistAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the keyword from the arguments

        arguments?.let {
            // The key must match the one written by newInstance.
            keyword = it.getString("keyword")
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_searchsong_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passing the activity as the owner gives this fragment the same SearchViewModel instance
        // as anything else that asks this activity's provider for it, so results loaded elsewhere
        // reach this list.
        searchViewModel = ViewModelProvider(activity!!).get(SearchViewModel::class.java)
        initviews()

    }

    /**
     * Builds the adapter and its two click handlers, attaches it to the RecyclerView, and
     * subscribes to search results; it must run after the view exists and after onCreate has read
     * the keyword.
     */
    private fun initviews() {
        searchsongsSitelistAdapter =
            SearchsongsSitelistAdapter(
                ArrayList(),
                keyword!!
            )
        searchsongsSitelistAdapter?.setviewClickListener(object : SearchsongsSitelistAdapter.onClickListener {
            override fun onclick(song: SongData, view: View) {
                // The queue holds only the tapped song, so PlayActivity receives a one-item
                // playlist.
                val songlist = ArrayList<SongData>()
                songlist.add(song)
                val intent = Intent(requireActivity(), PlayActivity::class.java)
                intent.putExtra("mode", 1)
                startActivity(intent)
                // The event is sticky, so it is kept after posting and can still be delivered to a
                // subscriber that registers later, such as the PlayActivity started just above.
                EventBus.getDefault().postSticky(
                    PlayEvent(
                        0,
                        song,
                        songlist,
                        mode = 1,
                        null
                    )
                )
            }
        })
        searchsongsSitelistAdapter?.setmoreClickListener(object : SearchsongsSitelistAdapter.onMoreClickListener {
                override fun onclick(song: SongData, position: Int, view: View) {
                    // The menu is built per song: the collection entry always appears, the album
                    // entry only when albumid is non-null, and the singer entry only when artistid
                    // is non-null. For example, a song with an album id but no artist ids gets two
                    // entries.
                    val list = arrayListOf<String>()
                    list.add(getString(R.string.collection))
                    if (song.albumid != null) {
                        list.add(getString(R.string.checkalbum))
                    }
                    if (song.artistid != null) {
                        list.add(getString(R.string.checksinger))
                    }
                    val xpopView = OptionAttachPopupview(activity!!, list, object :
                        onOptionSelectListener {
                        override fun onSelect(
                            text: String,
                            position: Int,
                            popupview: OptionAttachPopupview
                        ) {
                            // Branches are chosen by comparing the displayed text with the same
                            // string resources used to build the list, so the two must stay in
                            // sync.
                            if (text == getString(R.string.collection)) {
                                //自定义传入的类必须是最外层为BasePopupview的完整类
                                val view = CollectlistBottomView(requireActivity(),
                                            (activity as SearchresultActivity).collectionViewModel,
                                            0, object : CollectlistBottomView.CollectionSelectListener {
                                                // Choosing an existing collection closes the sheet
                                                // first and then saves; savesongintoDb skips songs
                                                // already in that collection.
                                                override fun onSelect(
                                                    collectlistBottomView: CollectlistBottomView,
                                                    collectBean: CollectBean
                                                ) {
                                                    collectlistBottomView.smartDismiss()
                                                    //收重复歌曲歌曲不需要再次添加
                                                    savesongintoDb(collectBean, song)
                                                }

                                                // Builds a new collection from the name typed into
                                                // the dialog's playlistname field, adds the song to
                                                // it, reloads the collections, and only then closes
                                                // both the dialog and the sheet.
                                                override fun onNewCollectlist(collectlistBottomView: CollectlistBottomView) {
                                                    var dialog =
                                                        CustomInputDialog(requireActivity())
                                                    dialog.setConfirm {
                                                        val playlistname =
                                                            dialog.findViewById<TextView>(R.id.playlistname)
                                                        // Songs refer to a collection by mine_id.toString(),
                                                        // so the current time in milliseconds becomes the
                                                        // new collection's key; num starts at 0, which makes
                                                        // the first saved song set the cover.
                                                        val collect = CollectBean()
                                                        collect.setPlaylist_id("00")
                                                        collect.setMine_id(System.currentTimeMillis())
                                                        collect.setSitetype_id("mine")
                                                        collect.setName(playlistname.text.toString())
                                                        collect.setPic("")
                                                        collect.setNum(0)
                                                        collect.setType(0)//自建歌单
                                                        CollectUtil.insert(
                                                            requireActivity(),
                                                            collect
                                                        )
                                                        //收重复歌曲歌曲不需要再次添加
                                                        savesongintoDb(collect, song)

                                                        (activity as SearchresultActivity).collectionViewModel.loadselfcolllists(
                                                            requireActivity()
                                                        )
                                                        dialog.dismiss()
                                                        collectlistBottomView.smartDismiss()
                                                    }.show()
                                                }

                                            })
                                // The bottom sheet opens with the host activity's
                                // collectionViewModel, so its collection list comes from there.
                                XPopup.Builder(requireActivity())
                                    .asCustom(view)
                                    .show()
                            } else if (text == getString(R.string.checkalbum)) {
                                //资源不完善或者错误时不处理
                                if (song.siteId != null && song.albumid != null) {
                                    // Replacing the LiveData before observing means observers left
                                    // on an earlier instance never see this result. The observer
                                    // below removes itself on its first change, so it acts once
                                    // per lookup.
                                    searchViewModel?.albumInfodata = StateLiveData()
                                    searchViewModel?.albumInfodata?.observe(
                                        requireActivity(),
                                        object : Observer<Album> {
                                            // A null result still opens AlbumActivity with a
                                            // fallback Album built from the song: its id, a title
                                            // formatted from singersalbum with the singer name,
                                            // the song picture and the singer name.
                                            override fun onChanged(t: Album?) {
                                                searchViewModel?.albumInfodata?.removeObserver(this)
                                                val intent =
                                                    Intent(requireActivity(), AlbumActivity::class.java)
                                                intent.putExtra("mode", 1)
                                                intent.putExtra("siteid", song.siteId)
                                                intent.putExtra("sitename", song.siteName)
                                                intent.putExtra("sitepicurl", song.sitePicUrl)
                                                if (t != null) {
                                                    intent.putExtra("album", t)
                                                } else {
                                                    intent.putExtra(
                                                        "album",
                                                        Album(
                                                            song.albumid,
                                                            getString(
                                                                R.string.singersalbum,
                                                                song.singerName
                                                            ),
                                                            song.picUrl,
                                                            null,
                                                            null,
                                                            song.singerName,
                                                            null
                                                        )
                                                    )
                                                }
                                                startActivity(intent)
                                            }
                                        })
                                    // The request is sent only after the observer is attached, and
                                    // both ids were null-checked by the condition above.
                                    searchViewModel?.getAlbumInfo(song.siteId!!, song.albumid!!)
                                }

                            } else if (text == getString(R.string.checksinger)) {
                                //资源不完善或者错误时不处理
                                if (song.siteId != null && song.artistid != null && song.artistid!!.size > 0) {
                                    // Same one-shot pattern as the album lookup. The condition
                                    // also requires a non-empty artistid list because only its
                                    // first id is used, both here and in the fallback Artist.
                                    searchViewModel?.artistInfodata = StateLiveData()
                                    searchViewModel?.artistInfodata?.observe(
                                        requireActivity(),
                                        object : Observer<Artist> {
                                            override fun onChanged(t: Artist?) {
                                                searchViewModel?.artistInfodata?.removeObserver(this)
                                                // When a result arrives without a picture, the
                                                // song's picUrl fills it in; when t is null the safe
                                                // call does nothing, and the fallback below uses
                                                // song.picUrl anyway.
                                                if (t?.picUrl == null || t.picUrl == "") {
                                                    //取到的artist这个信息可能会缺少图片
                                                    t?.picUrl = song.picUrl
                                                }
                                                val intent = Intent(
                                                    requireActivity(),
                                                    ArtistActivity::class.java
                                                )
                                                if (t != null) {
                                                    intent.putExtra("artist", t)
                                                } else {
                                                    intent.putExtra(
                                                        "artist",
                                                        Artist(
                                                            song.artistid!![0],
                                                            song.singerName,
                                                            song.picUrl
                                                        )
                                                    )
                                                }
                                                // Site id and name are added in both cases, whether
                                                // the Artist came from the lookup or from the
                                                // fallback.
                                                intent.putExtra("siteid", song.siteId)
                                                intent.putExtra("sitename", song.siteName)
                                                startActivity(intent)
                                            }
                                        })
                                    searchViewModel?.getArtistInfo(
                                        song.siteId!!,
                                        song.artistid!![0]
                                    )
                                }
                            }
                            // The menu closes after any choice, including right after an
                            // asynchronous lookup has started.
                            popupview.smartDismiss()
                        }

                    })
                    // The menu is anchored at the view that was tapped, which the adapter passes
                    // in.
                    XPopup.Builder(activity)
                        .atView(view)
                        .asCustom(xpopView).show()
                }
            })
        requireView().findViewById<RecyclerView>(R.id.sitelist).layoutManager= LinearLayoutManager(requireActivity()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // The adapter starts with an empty list; rows appear only once searchsongsdata emits.
        requireView().findViewById<RecyclerView>(R.id.sitelist).adapter =
            searchsongsSitelistAdapter
        // This observer is tied to the view's lifecycle and is removed when the view is gone.
        searchViewModel?.searchsongsdata?.observe(viewLifecycleOwner, object : Observer<SearchSongdata> {
            // A null emission clears the list, and any other emission replaces it wholesale with
            // songdata.content.
            override fun onChanged(songdata: SearchSongdata?) {
                if (songdata == null) {
                    searchsongsSitelistAdapter?.setList(ArrayList())
                    return
                }
                searchsongsSitelistAdapter?.setList(songdata.content)
            }

        })
    }

    /**
     * Adds a song to a collection only when SongUtil.queryOne finds no row for this song id and
     * the collection's mine_id string (a null or empty result). The collection's count and cover
     * are written before the song is inserted, and both collection views reload only when the
     * insert returns true.
     */
    private fun savesongintoDb(collectBean: CollectBean, songdata: SongData) {
        val list = SongUtil.queryOne(
            requireActivity(),
            songdata.songId,
            collectBean.mine_id.toString()
        )
        if (list == null || list.size == 0) {
            // The new row is linked to the collection through songlist_id = mine_id.toString() and
            // stamped with the current time in milliseconds.
            val song = SongBean()
            song.setSonglist_id(collectBean.mine_id.toString())
            song.setPic(songdata.picUrl)
            song.setSong(songdata.songName)
            song.setSing(songdata.singerName)
            song.setSong_id(songdata.songId)
            song.setSite_id(songdata.siteId)
            song.setTime(System.currentTimeMillis().toString())
            song.setCan_play(songdata.canPlay)
            song.setPay_play(songdata.payPlay)
            // The cover changes only for an empty collection. For example, with num 0 the cover
            // becomes this song's picture and num goes to 1; the next song sees num 1 and leaves
            // the cover alone.
            if (collectBean.num == 0L) {
                //无歌曲的话设置封面
                collectBean.setPic(songdata.picUrl)
            }
            // num!! throws if the stored count is null.
            collectBean.setNum(collectBean.num!! + 1)
            CollectUtil.update(requireActivity(), collectBean)
            if (SongUtil.insert(requireActivity(), song)) {
                (activity as SearchresultActivity).collectionViewModel.loadselfcolllists(
                    requireActivity()
                )
                (activity as SearchresultActivity).collectionViewModel.loadsongfromselflist(
                    requireActivity(),
                    collectBean.mine_id.toString()
                )
            }
        }

    }

    companion object {
        /**
         * Stores the keyword under "keyword", the key onCreate reads back; fragments built without
         * this factory start with no keyword.
         */
        fun newInstance(keyword: String): SearchsongResultFragment {
            val fragment = SearchsongResultFragment()
            val args = Bundle()
            args.putString("keyword", keyword)
            fragment.arguments = args
            return fragment
        }
    }
}
