/*
 * Shows the user's collected playlists in a vertical list and rebuilds it each time the fragment
 * becomes visible. initview reads the stored collect records, keeps those whose mine_id is null or
 * zero, gives them to a new adapter and attaches tap and long-press handlers. A tap opens
 * PlaylistActivity and posts a sticky PlaylistEvent carrying a Playlist built from the record. A
 * long press asks for confirmation, then deletes the record and its songs through the host's
 * collectionViewModel and drops the row. The host activity must be a HostActivity, because
 * requireActivity() is cast to it.
 */
package com.pelnevex.musicassistant.uimodule.fragments.collections

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cc.taylorzhang.fragmentvisibility.VisibilityFragment

import com.drarifen.customlibrary.db.dao.CollectBean
import com.drarifen.customlibrary.db.dao.CollectUtil
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.eventbus.PlaylistEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.activities.PlaylistActivity
import com.pelnevex.musicassistant.uimodule.adapters.CollectionplaylistsAdapter
import com.pelnevex.musicassistant.uimodule.custom.CustomDialog

import org.greenrobot.eventbus.EventBus

/**
 * A simple [Fragment] subclass.
 * Use the [CollectionlistFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class CollectionlistFragment : VisibilityFragment() {

    /**
     * Stays null until initview finds it in the inflated layout.
     */
    private var collectlist: RecyclerView? = null
    var collectionplaylistsAdapter: CollectionplaylistsAdapter? = null
    /**
     * Replaced by a freshly filtered copy on every initview call, so it always mirrors the latest
     * query.
     */
    var currentcolllist: ArrayList<CollectBean> = ArrayList<CollectBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    /**
     * Every visibility change reruns the whole setup: a new adapter, a new query and new
     * listeners, so rows deleted elsewhere disappear on return.
     */
    override fun onVisible() {
        super.onVisible()
        initview()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Before the view exists, view is null, collectlist stays null and the whole body is skipped.
     */
    private fun initview() {
        collectlist = view?.findViewById(R.id.collectlist)
        if (collectlist != null) {
            collectionplaylistsAdapter = CollectionplaylistsAdapter(currentcolllist)
            val list = CollectUtil.query(activity, 1)
            // Keep only collected playlists that are not the user's own
            val finalarray = java.util.ArrayList<CollectBean>()
            for (e in list) {
                // For records with mine_id null, 0L and 5L, the first two are kept and the third
                // is dropped.
                if (e.mine_id == null || e.mine_id == 0L) finalarray.add(e)
            }
            currentcolllist = ArrayList<CollectBean>(finalarray)
            collectionplaylistsAdapter?.setList(currentcolllist)
            val linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
            collectlist!!.layoutManager = linearLayoutManager
            collectlist!!.adapter = collectionplaylistsAdapter
            collectionplaylistsAdapter?.setviewClickListener(object : CollectionplaylistsAdapter.onClickListener {
                override fun onclick(collectbean: CollectBean, view: View) {
                    val playlist: Playlist = Playlist(
                        "", "",
                        "", collectbean.playlist_id,
                        collectbean.pic, collectbean.content, "",
                        collectbean.name, collectbean.num.toString()
                    )
                    // EventBus holds sticky events, so PlaylistActivity can still receive this one
                    // when it registers, even though it is posted after the start request.
                    startActivity(Intent(activity!!, PlaylistActivity::class.java))
                    EventBus.getDefault()
                        .postSticky(PlaylistEvent(0, 3, null, null, null, false, playlist))
                }
            })

            collectionplaylistsAdapter?.setviewLongClickListener(object:CollectionplaylistsAdapter.onlongClickListener{
                override fun onResult(collectbean: CollectBean, position: Int, view: View) {
                    // activity!! throws if the fragment has been detached by the time of the long
                    // press.
                    val dialog = CustomDialog(activity!!)
                    dialog.setTitle(getString(R.string.deletecollectdialogtitle))
                        .setContent(getString(R.string.deletecollectdialogcontent))
                        .setConfirm(getString(R.string.confirm)) {
                            ((requireActivity()) as HostActivity).collectionViewModel.deletecollectlist(
                                activity!!, collectbean
                            )
                            ((requireActivity()) as HostActivity).collectionViewModel.deleteallsongs(activity!!,collectbean.playlist_id.toString())
                            // The row is removed from both the backing list and the adapter, so
                            // the screen matches currentcolllist without a new query.
                            currentcolllist.remove(collectbean)
                            collectionplaylistsAdapter?.remove(collectbean)
                            ((requireActivity()) as HostActivity).collectionViewModel.loadcolllists(requireActivity())
                        }.setCancel(getString(R.string.cancel))
                    dialog.show()
                }

            })
            ((requireActivity()) as HostActivity).collectionViewModel.loadcolllists(requireActivity())
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Only inflates, without attaching to the container; view lookups wait until initview.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_collectionlist, container, false)
    }

    /**
     * newInstance passes no arguments, so the arguments block in onCreate has nothing to read.
     */
    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment CollectionlistFragment.
         */
        @JvmStatic
        fun newInstance() = CollectionlistFragment().apply {}
    }
}
