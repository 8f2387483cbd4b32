/*
 * Inflates fragment_search and makes its searcharea row start SearchresultActivity on a tap. The
 * fragment keeps no state and runs no search itself; the keyword is entered on the screen it
 * opens.
 */
package com.pelnevex.musicassistant.uimodule.fragments.searchs

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.searchs.SearchresultActivity

/**
 * 搜索页: the first tab. Only a search label shows here; tapping it opens the search screen,
 * where the keyword is typed.
 */
class SearchFragment : Fragment() {

    companion object {
        /**
         * No arguments bundle is set, so a fragment the system recreates needs nothing restored to
         * work.
         */
        fun newInstance() = SearchFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself, and attaching it here too would add it twice.
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set in onViewCreated, after the inflated view exists, so findViewById
        // can find searcharea.
        view.findViewById<LinearLayout>(R.id.searcharea).setOnClickListener {
            startActivity(Intent(requireActivity(), SearchresultActivity::class.java))
        }
    }
}
