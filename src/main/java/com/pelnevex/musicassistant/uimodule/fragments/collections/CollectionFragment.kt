/*
 * Shows a two-tab collections page in which a tab strip and a ViewPager2 switch between the user's
 * own song lists (page 0) and collected song lists (page 1). Both tab titles carry item counts
 * taken from LiveData on the host activity's collection view model, observed for the lifetime of
 * the view. The import button is shown only alongside page 0, and tapping it opens the import
 * tutorial. The host activity must be a HostActivity, because every view-model access casts
 * requireActivity() to it.
 */
package com.pelnevex.musicassistant.uimodule.fragments.collections

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cc.taylorzhang.fragmentvisibility.VisibilityFragment

import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate2.ViewPager2Delegate
import com.drarifen.customlibrary.db.dao.CollectBean
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.HostActivity
import com.pelnevex.musicassistant.uimodule.activities.importsongs.ImportSongsTutorialActivity

// 收藏页
class CollectionFragment : VisibilityFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }
    /**
     * initview runs once per view, from onViewCreated; each time this page shows, the first time
     * included, both lists are loaded.
     */
    override fun onVisible() {
        super.onVisible()
        (requireActivity() as HostActivity).collectionViewModel.loadcolllists(requireActivity())
        (requireActivity() as HostActivity).collectionViewModel.loadselfcolllists(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_collection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initview()
    }

    private fun initview(){

        (requireActivity() as HostActivity).collectionViewModel.selfcollectiondata.observe(
            viewLifecycleOwner
        ) { t: java.util.ArrayList<CollectBean> ->
            if (t.size>0)
                // The own-lists title changes only when the list is non-empty, so an empty result
                // keeps the previous label. A list of 3 gives the minesonglist string followed by
                // "(3)". The collected-lists title below is always rewritten and can show "(0)".
                requireView().findViewById<TextView>(R.id.minsongtab).text=getString(R.string.minesonglist)+"(${t.size})"

        }
        (requireActivity() as HostActivity).collectionViewModel.collectiondata.observe(
            viewLifecycleOwner
        ) { t: java.util.ArrayList<CollectBean> ->
            requireView().findViewById<TextView>(R.id.collsongtab).text=getString(R.string.collectsonglist)+"(${t.size})"

        }

        // The adapter is built with this fragment, so both pages are child fragments tied to its
        // lifecycle and are recreated by the adapter as needed.
        requireView().findViewById<ViewPager2>(R.id.pager).adapter = object : FragmentStateAdapter(this) {

            override fun createFragment(position: Int): Fragment {

                // Position 1 is the collected lists and hides the import button. Position 0 is the
                // own lists and shows it. The tab listener below applies the same visibility rule
                // when the user switches tabs.
                return when (position) {
                    1 ->{
                        requireView().findViewById<RelativeLayout>(R.id.importsonglistbtn).visibility = View.GONE
                        CollectionlistFragment.newInstance()}
                    0 -> {
                        requireView().findViewById<RelativeLayout>(R.id.importsonglistbtn).visibility = View.VISIBLE
                        SelfCollectionlistFragment.newInstance()}
                    else -> {
                        requireView().findViewById<RelativeLayout>(R.id.importsonglistbtn).visibility = View.VISIBLE
                        SelfCollectionlistFragment.newInstance()}
                }

            }

            // There are exactly two pages, matching the two tab indices handled below.
            override fun getItemCount(): Int = 2
        }

        requireView().findViewById<DslTabLayout>(R.id.tablayout).configTabLayoutConfig {

            setOnSelectViewChange { fromView, selectViewList, reselect, fromUser ->
                val view = selectViewList.first()
            }
            // The first selected index decides the page. Index 0 shows the import button and page
            // 0. Any other index hides the button and moves to page 1.
            setOnSelectIndexChange { fromIndex, selectIndexList, reselect, fromUser ->
                if (  selectIndexList.first() == 0) {
                    requireView().findViewById<RelativeLayout>(R.id.importsonglistbtn).visibility = View.VISIBLE
                    requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(0)
                } else{
                    requireView().findViewById<RelativeLayout>(R.id.importsonglistbtn).visibility = View.GONE
                    requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(1)
                }


            }
        }
        // This links the pager and the tab layout, so a swipe and a tab tap each update the other.
        ViewPager2Delegate.install(requireView().findViewById<ViewPager2>(R.id.pager), requireView().findViewById<DslTabLayout>(R.id.tablayout))

        // Tapping the button starts ImportSongsTutorialActivity on top of the host activity.
        requireView().findViewById<RelativeLayout>(R.id.importsonglistbtn).setOnClickListener {
            val intent = Intent(activity,ImportSongsTutorialActivity::class.java)
            startActivity(intent)
        }
    }
    companion object {

        /**
         * An empty Bundle is attached, so arguments is non-null when onCreate reads it.
         */
        fun newInstance() =
            CollectionFragment().apply {
                arguments = Bundle()
            }
    }
}
