/*
 * Lists artist search results for one keyword and opens an artist page for the clicked entry.
 * onCreate takes the keyword from the arguments set by newInstance. onViewCreated then gets the
 * activity-scoped SearchViewModel and calls initviews, which builds the adapter, wires clicks and
 * observes searchArtistssdata. The layout is fragment_searchsong_result, shared with the album and
 * playlist fragments, and it must hold a RecyclerView with id sitelist.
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

import com.pelnevex.musicassistant.baseumodule.beandata.base.Artist
import com.pelnevex.musicassistant.networkmodule.bean.SearchArtistsdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.ArtistActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist.SearchartistsSitelistAdapter
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel

class SearchArtistResultFragment : Fragment() {
    private var keyword: String? = null
    private var searchViewModel: SearchViewModel? = null
    private var searchartistssitelistadapter: SearchartistsSitelistAdapter?=null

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
        searchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
        initviews()
    }

    private fun initviews() {
        // Starts with an empty list and a keyword that must be non-null, so a fragment made
        // without the keyword argument crashes here.
        searchartistssitelistadapter = SearchartistsSitelistAdapter(
            arrayListOf(),
            keyword!!
        )
        searchartistssitelistadapter?.setviewClickListener(object : SearchartistsSitelistAdapter.onClickListener {
            override fun onclick(siteid: String, sitename: String, artist: Artist, view: View) {
                // Unlike the album and playlist fragments, no mode or site picture is sent:
                // ArtistActivity gets only the artist and its site id and name.
                requireActivity().startActivity(Intent(requireActivity(), ArtistActivity::class.java).apply {
                    putExtra("artist",artist)
                    putExtra("siteid", siteid)
                    putExtra("sitename", sitename)
                })
            }
        })
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = RecyclerView.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.sitelist).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.sitelist).adapter = searchartistssitelistadapter
        // The observer lives only as long as the view, and the latest stored result is delivered
        // straight away when it registers.
        searchViewModel?.searchArtistssdata?.observe(viewLifecycleOwner, object : Observer<SearchArtistsdata?> {
            override fun onChanged(artistsdata: SearchArtistsdata?) {
                // A null result empties the list.
                if (artistsdata == null) {
                    searchartistssitelistadapter?.setList(arrayListOf())
                } else {
                    searchartistssitelistadapter?.setList(artistsdata.content)
                }
            }
        })
    }

    companion object {
        /**
         * Use this instead of the bare constructor, because initviews needs the keyword that only
         * this Bundle supplies.
         */
        fun newInstance(keyword: String) =
            SearchArtistResultFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                }
            }
    }
}
