/*
 * Lists playlist search results for one keyword and opens the playlist page when an entry is
 * clicked. The keyword comes from the arguments built by newInstance. The list data comes from the
 * activity-scoped SearchViewModel's searchplaylistdata, observed for the life of the view. Unlike
 * the album and artist fragments, the chosen playlist is not put in the Intent but posted as a
 * sticky EventBus event.
 */
package com.pelnevex.musicassistant.uimodule.fragments.searchs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.search.SearchPlaylistsdata
import com.pelnevex.musicassistant.baseumodule.eventbus.PlaylistEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.PlaylistActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist.SearchplaylistsSitelistAdapter
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel

import org.greenrobot.eventbus.EventBus

class SearchplaylistResultFragment : Fragment() {
    private var keyword: String? = null
    private var searchViewModel: SearchViewModel? = null
    private var searchplaylistssitelistadapter: SearchplaylistsSitelistAdapter?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            keyword = it.getString("keyword")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_searchsong_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Taken from the activity, so this fragment sees results loaded elsewhere in the same
        // activity.
        searchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
        initviews()
    }

    private fun initviews() {
        // Recreated with each new view and empty until the first observed value arrives; keyword
        // must already be set by onCreate, or the assertion throws.
        searchplaylistssitelistadapter = SearchplaylistsSitelistAdapter(
            arrayListOf(),
            keyword!!
        )
        searchplaylistssitelistadapter?.setviewClickListener(object : SearchplaylistsSitelistAdapter.onClickListener {
            override fun onclick(site_id: String, site_name: String, sitepicurl: String, playlist: Playlist, view: View) {
                // startActivity returns before the new activity is created, so the event posted
                // just after is still there when it subscribes, because sticky events are kept for
                // later subscribers. Each post also replaces any earlier sticky PlaylistEvent, so
                // the page sees the latest selection.
                requireActivity().startActivity(Intent(requireActivity(), PlaylistActivity::class.java))
                // The playlist page reads the selected playlist from this sticky event
                EventBus.getDefault().postSticky(PlaylistEvent(
                    mode = 1,
                    site_id = site_id,
                    site_name = site_name,
                    sitepicurl = sitepicurl,
                    playlist = playlist
                ))
            }
        })
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = RecyclerView.VERTICAL
        // view is non-null here because initviews runs only from onViewCreated; the layout must
        // hold a RecyclerView with id sitelist.
        view!!.findViewById<RecyclerView>(R.id.sitelist).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.sitelist).adapter = searchplaylistssitelistadapter
        searchViewModel?.searchplaylistdata?.observe(viewLifecycleOwner, object : Observer<SearchPlaylistsdata?> {
            override fun onChanged(playlistsdata: SearchPlaylistsdata?) {
                // A null value empties the list, so no earlier results linger.
                if (playlistsdata == null) {
                    searchplaylistssitelistadapter?.setList(arrayListOf())
                } else {
                    searchplaylistssitelistadapter?.setList(playlistsdata.content)
                }
            }
        })
    }

    companion object {
        /**
         * Puts the keyword under the same key that onCreate reads.
         */
        fun newInstance(keyword: String) =
            SearchplaylistResultFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                }
            }
    }
}
