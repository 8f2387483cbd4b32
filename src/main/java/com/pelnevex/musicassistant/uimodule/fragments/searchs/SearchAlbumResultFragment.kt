/*
 * Shows album search results for one keyword as a vertical list and opens an album page when an
 * entry is clicked. The keyword travels in the arguments Bundle built by newInstance, is read in
 * onCreate and is handed to the adapter in initviews. Results come from a SearchViewModel shared
 * with the host activity, so whatever fills its searchAlbumsdata drives this list.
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

import com.pelnevex.musicassistant.baseumodule.beandata.base.Album
import com.pelnevex.musicassistant.networkmodule.bean.SearchAlbumsdata
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.AlbumActivity
import com.pelnevex.musicassistant.uimodule.adapters.searchs.sitelist.SearchalbumsSitelistAdapter
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel

class SearchAlbumResultFragment : Fragment() {
    /**
     * Stays null if the fragment is built without a keyword argument, and initviews then throws on
     * its non-null assertion.
     */
    private var keyword: String? = null
    private var searchViewModel: SearchViewModel? = null
    private var searchalbumssitelistadapter: SearchalbumsSitelistAdapter?=null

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
        // Activity-scoped, so it holds the same results as the activity's other fragments and
        // outlives this fragment's view.
        searchViewModel = ViewModelProvider(requireActivity()).get(SearchViewModel::class.java)
        initviews()
    }

    private fun initviews() {
        searchalbumssitelistadapter = SearchalbumsSitelistAdapter(arrayListOf(),keyword!!)
        searchalbumssitelistadapter?.setviewClickListener(object : SearchalbumsSitelistAdapter.onClickListener {
            override fun onclick(site_id: String, site_name: String, sitepicurl: String, album: Album, view: View) {
                // Album is passed as an Intent extra, so it must be a type that Intent.putExtra
                // accepts; mode 1 is sent along with the site fields.
                requireActivity().startActivity(Intent(requireActivity(), AlbumActivity::class.java).apply {
                    putExtra("mode", 1)
                    putExtra("siteid", site_id)
                    putExtra("sitename", site_name)
                    putExtra("sitepicurl", sitepicurl)
                    putExtra("album",album)
                })
            }
        })
        val layoutManager = LinearLayoutManager(requireActivity())
        layoutManager.orientation = RecyclerView.VERTICAL
        // The view is already set when onViewCreated calls initviews, which is its only caller.
        view!!.findViewById<RecyclerView>(R.id.sitelist).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.sitelist).adapter = searchalbumssitelistadapter
        // Bound to viewLifecycleOwner, so each rebuilt view registers one observer and the old one
        // is dropped; LiveData replays its latest value on registration.
        searchViewModel?.searchAlbumsdata?.observe(viewLifecycleOwner, object : Observer<SearchAlbumsdata?> {
            override fun onChanged(albumsdata: SearchAlbumsdata?) {
                // A null value clears the list rather than leaving earlier results on screen.
                if (albumsdata == null) {
                    searchalbumssitelistadapter?.setList(arrayListOf())
                } else {
                    searchalbumssitelistadapter?.setList(albumsdata.content)
                }
            }
        })
    }

    companion object {
        fun newInstance(keyword: String) =
            SearchAlbumResultFragment().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                }
            }
    }
}
