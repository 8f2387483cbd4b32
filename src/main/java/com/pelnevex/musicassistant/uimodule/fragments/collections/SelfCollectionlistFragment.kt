/*
 * Shows the user's self-made collections in a vertical list and lets them be opened or deleted.
 * Each time the fragment becomes visible, initview rebuilds the adapter from a fresh database
 * query and asks the host activity's collection view model to reload. A tap turns the chosen
 * CollectBean into a Playlist and hands it to PlaylistActivity through a sticky event. A long
 * press on any row except the first asks for confirmation before deleting the collection and its
 * songs.
 */
package com.pelnevex.musicassistant.uimodule.fragments.collections

import android.content.Intent
import android.content.res.Configuration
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

class SelfCollectionlistFragment : VisibilityFragment() {

    private var collectlist: RecyclerView? = null
    var collectionplaylistsAdapter: CollectionplaylistsAdapter? = null
    /**
     * Backing list for the adapter; initview replaces it with a new copy of each query result.
     */
    var currentcolllist = arrayListOf<CollectBean>()

    companion object {
        @JvmStatic
        fun newInstance() = SelfCollectionlistFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_collectionlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }

    /**
     * Runs on every visibility change to shown, so the adapter, layout manager and listeners are
     * recreated each time rather than only once in onViewCreated.
     */
    override fun onVisible() {
        super.onVisible()
        initview()
    }
    private fun initview() {
        // The view is null before onCreateView or after the view is destroyed, and then the whole
        // setup is skipped.
        collectlist = view?.findViewById(R.id.collectlist)
        if (collectlist!=null){
            collectionplaylistsAdapter = CollectionplaylistsAdapter(currentcolllist)
            // Query mode 0 is the one used for self-made collections here; an empty result
            // triggers creation of the default collection through the view model.
            var currentcollectlist = CollectUtil.query(activity, 0)
            if (currentcollectlist.isEmpty()) {
                // No self-made collection yet: create the default one
                (requireActivity() as HostActivity).collectionViewModel.createselfPlaylist(activity!!,true)
                (requireActivity() as HostActivity).collectionViewModel.loadselfcolllists(activity!!)
            }
            // This copy comes from the query made before the empty branch ran, so a collection
            // just created there is not in this pass's list.
            currentcolllist = ArrayList(currentcollectlist)
            collectionplaylistsAdapter?.setList(currentcolllist)
            val layoutManager = LinearLayoutManager(activity)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            collectlist?.layoutManager = layoutManager
            collectlist?.adapter = collectionplaylistsAdapter
            collectionplaylistsAdapter?.setviewClickListener(object : CollectionplaylistsAdapter.onClickListener {
                override fun onclick(collectbean: CollectBean,view: View) {
                    // Fields the bean lacks are passed as empty strings; the id and count go
                    // through Long so they arrive as whole-number strings.
                    var playlist = Playlist(
                        "",
                        "",
                        "",
                        collectbean.mine_id.toLong().toString(),
                        collectbean.pic,
                        collectbean.content,
                        "",
                        collectbean.name,
                        collectbean.num.toLong().toString()
                    )
                    startActivity(Intent(activity!!, PlaylistActivity::class.java))
                    // Posted as sticky so PlaylistActivity can still receive it when it registers
                    // with EventBus after starting; mode 2 is the mode this screen sends.
                    EventBus.getDefault().postSticky(PlaylistEvent(mode = 2, playlist = playlist))
                }
            })

            collectionplaylistsAdapter?.setviewLongClickListener(object :
                CollectionplaylistsAdapter.onlongClickListener {
                override fun onResult(collectbean: CollectBean,position: Int,view: View) {
                    // Position 0 is never offered for deletion, keeping the first collection in
                    // place.
                    if (position!=0){
                        var customDialog = CustomDialog(activity!!)
                        customDialog
                            .setTitle(getString(R.string.deletecollectdialogtitle))
                            .setContent(getString(R.string.deletecollectdialogcontent))
                            .setConfirm(getString(R.string.confirm)) {
                                (requireActivity() as HostActivity).collectionViewModel.deletecollectlist(activity!!,collectbean)
                                (requireActivity() as HostActivity).collectionViewModel.deleteallsongs(activity!!,collectbean.mine_id.toLong().toString())
                                // The bean is removed from both the local list and the adapter so
                                // the row disappears at once, before the view model reload
                                // completes.
                                currentcolllist.remove(collectbean)
                                collectionplaylistsAdapter?.remove(collectbean)
                                (requireActivity() as HostActivity).collectionViewModel.loadselfcolllists(requireActivity())
                            }.setCancel(getString(R.string.cancel))
                        customDialog.show()
                    }
                }
            })

            activity?.let {
                val layoutManager = LinearLayoutManager(it)
                layoutManager.orientation = LinearLayoutManager.VERTICAL
                collectlist?.layoutManager = layoutManager
                collectlist?.adapter = collectionplaylistsAdapter
            }
            (requireActivity() as HostActivity).collectionViewModel.loadselfcolllists(requireActivity())
        }
    }

}
