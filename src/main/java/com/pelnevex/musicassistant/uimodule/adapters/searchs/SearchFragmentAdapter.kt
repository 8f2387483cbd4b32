/*
 * Supplies the four search-result pages of a ViewPager2: songs, playlists, artists and albums,
 * each built from the current keyword. Every createFragment call builds all four fragments, stores
 * each one in its field and returns the one for the requested position. The keyword can be changed
 * after construction, but only fragments created after the change get the new value. Pages already
 * created keep the keyword they were built with.
 */
package com.pelnevex.musicassistant.uimodule.adapters.searchs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.pelnevex.musicassistant.uimodule.fragments.searchs.SearchAlbumResultFragment
import com.pelnevex.musicassistant.uimodule.fragments.searchs.SearchArtistResultFragment
import com.pelnevex.musicassistant.uimodule.fragments.searchs.SearchplaylistResultFragment
import com.pelnevex.musicassistant.uimodule.fragments.searchs.SearchsongResultFragment

/**
 *
 * 搜索四种结果ViewPager2适配器
 */
class SearchFragmentAdapter(context: FragmentActivity, keyword:String?):FragmentStateAdapter(context){

    /**
     * A null keyword becomes the empty string, so the fragment factories always get a non-null
     * value.
     */
    var keyword:String = keyword.orEmpty()
    /**
     * Each field holds the last instance of its fragment type and is overwritten on every
     * createFragment call.
     */
    private var  searchsongresultfragment:SearchsongResultFragment? = null
    private var  searchplaylistResultFragment:SearchplaylistResultFragment? = null
    private var  searchArtistResultFragment:SearchArtistResultFragment? = null
    private var  searchAlbumResultFragment:SearchAlbumResultFragment? = null

    /**
     * There are always four pages: 0 songs, 1 playlists, 2 artists, 3 albums.
     */
    override fun getItemCount(): Int = 4

    override fun createFragment(position: Int): Fragment {

        // All four fragments are built even though only one is returned. For position 2, for
        // example, four are created and the artist one is handed back.
        searchsongresultfragment = SearchsongResultFragment.newInstance(keyword)
        searchplaylistResultFragment = SearchplaylistResultFragment.newInstance(keyword)
        searchArtistResultFragment = SearchArtistResultFragment.newInstance(keyword)
        searchAlbumResultFragment = SearchAlbumResultFragment.newInstance(keyword)

        return when(position){

            0->{
                // The !! cannot fail here, because every field was assigned just above.
                searchsongresultfragment!!
            }
            1->{
                searchplaylistResultFragment!!
            }
            2->{
                searchArtistResultFragment!!
            }
            3->{
                searchAlbumResultFragment!!
            }
            else->{
                // Any position outside 0..3 falls back to the song page.
                searchsongresultfragment!!
            }
        }
    }

}
