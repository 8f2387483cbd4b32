/*
 * A search screen that lists past queries from a local history store and shows results for a
 * submitted or tapped query. onCreate sets the layout, obtains SearchViewModel, calls
 * injectViewModel(), loads a banner ad and then runs initview, which wires the cancel button and
 * the search bar and loads the history. Submitting from the keyboard stores the query in history
 * before searching. initsearch hides the history area, fills a four-tab pager for the keyword and
 * asks the view model for four kinds of results. The load states of those four results share one
 * observer, which shows or hides a single loading page.
 */
package com.pelnevex.musicassistant.uimodule.activities.searchs

import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.billy.android.loading.Gloading
import com.easy.qqcloudmusic.ads.AdsUtil
import com.drarifen.customlibrary.db.dao.HistoryBean
import com.drarifen.customlibrary.db.dao.HistoryUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.nex3z.flowlayout.FlowLayout
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.adapters.searchs.SearchFragmentAdapter
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel
import com.pelnevex.musicassistant.viewmodelmodule.SearchViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import com.pelnevex.musicassistant.viewmodelmodule.custom.VMScope
import com.pelnevex.musicassistant.viewmodelmodule.custom.injectViewModel
import java.util.Collections
import java.util.Comparator
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchresultActivity : AppCompatActivity() {

    private var searchViewModel: SearchViewModel? = null

    /**
     * Holds the last query submitted from the search bar; tapping a history entry searches without
     * updating it.
     */
    private var keyword: String = ""
    var holder: Gloading.Holder? = null

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    @VMScope(scopeName = "collection")
    lateinit var collectionViewModel: CollectionViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_searchresult)
        // Must run before initview, because initsearch calls the view model through safe calls and
        // would silently request nothing if it were still null.
        searchViewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        injectViewModel()
        AdsUtil().initBannerAds(this,findViewById<FrameLayout>(R.id.adViewcontainer),2)
        initview()
    }

    fun initview(){
        findViewById<TextView>(R.id.cancel).setOnClickListener {
            onBackPressed()
        }
        holder = Gloading.getDefault().wrap(this)
        getHistory()
        // Only the keyboard's search action triggers a search; returning false reports the action
        // as unhandled, so the system's default handling still runs.
        findViewById<EditText>(R.id.searchbar).setOnEditorActionListener { v, actionId, event ->
            if(actionId==EditorInfo.IME_ACTION_SEARCH){
                // Local value that shadows the property; it is copied into the property before
                // searching.
                val  keyword=v.text.toString()
                var bean = HistoryBean()
                bean.content = keyword
                // Milliseconds stored as a string; getHistory sorts entries by comparing these
                // strings.
                bean.time = (System.currentTimeMillis()).toString()
                HistoryUtil.insert(this,bean)
                this.keyword = keyword
                initsearch(this.keyword)
            }
            false
        }
        findViewById<EditText>(R.id.searchbar).clearFocus()
    }

    fun getHistory(){
        // The history query runs in a GlobalScope coroutine, not bound to this activity's
        // lifecycle, so every view change is posted through runOnUiThread.
        GlobalScope.launch  {
            var list = HistoryUtil.queryAll(this@SearchresultActivity)
            if(list!=null&&!list.isEmpty()&&list.size>0){
                runOnUiThread {
                    findViewById<TextView>(R.id.histitle).visibility=View.VISIBLE
                    findViewById<ImageView>(R.id.cleanhistory).visibility=View.VISIBLE
                    // newest entries first
                    Collections.sort(list,object : Comparator<HistoryBean>{
                        override fun compare(o1: HistoryBean?, o2: HistoryBean?): Int {
                            // Reversed arguments give descending order, with a null time treated
                            // as "0"; comparison is by string, so "1700000000500" sorts before
                            // "1700000000000", matching numeric order while the timestamps have
                            // the same number of digits.
                            return (o2?.time ?: "0").compareTo(o1?.time ?: "0")
                        }
                    })
                    // Clearing deletes all stored entries, empties the chips and reloads; the
                    // reload then finds no entries and hides the title and the clear button.
                    findViewById<ImageView>(R.id.cleanhistory).setOnClickListener {
                        HistoryUtil.deleteAll(this@SearchresultActivity)
                        findViewById<FlowLayout>(R.id.searchhislayout).removeAllViews()
                        getHistory()

                    }
                    // Each entry becomes a padded TextView chip; tapping one fills the search bar
                    // and searches, without adding a new history entry.
                    for(bean in list){
                        var view = TextView(this@SearchresultActivity)
                        view.text = bean?.content
                        view.setTextColor(resources!!.getColor(R.color.colorfont))
                        view.setBackgroundResource(R.drawable.search_history_bg)
                        view.setPadding(25,25,25,25)
                        view.setOnClickListener {
                            findViewById<EditText>(R.id.searchbar).setText(bean?.content)
                            // If content is null, toString() on the nullable value passes the text
                            // "null" as the keyword.
                            initsearch(bean?.content.toString())
                        }
                        findViewById<FlowLayout>(R.id.searchhislayout).addView(view)
                    }
                }

            }

            if(list==null||list.size==0){
                runOnUiThread {
                    findViewById<TextView>(R.id.histitle).visibility=View.GONE
                    findViewById<ImageView>(R.id.cleanhistory).visibility=View.GONE
                }

            }
        }

    }

    fun initsearch(keyword: String?){
        findViewById<RelativeLayout>(R.id.resultarea).visibility=View.VISIBLE
        findViewById<RelativeLayout>(R.id.hisarea).visibility=View.GONE
        // A new adapter is built for every search, replacing the pages of any earlier keyword.
        findViewById<ViewPager2>(R.id.pager).adapter = SearchFragmentAdapter(this,keyword)

        // Titles are chosen by page position 0 to 3; any other position keeps an empty title.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab), findViewById<ViewPager2>(R.id.pager)) { tab, position ->
            when(position) {
                0 -> {
                    tab.text=getString(R.string.song)

                }
                1-> {
                    tab.text=getString(R.string.songlist)

                }
                2->{
                    tab.text=getString(R.string.singer)
                }
                3->{
                    tab.text=getString(R.string.albumname)
                }
            }
        }.attach()
        // With a null keyword the result area and tabs are still shown, but nothing is requested
        // or observed.
        if(keyword!=null){
            searchViewModel?.getSearchsongs(keyword)
            searchViewModel?.getSearchplaylists(keyword)
            searchViewModel?.getSearchalbums(keyword)
            searchViewModel?.getSearchartists(keyword)
            // All four result states drive the same loading page, so whichever state was emitted
            // last decides its visibility. One observer, tied to this screen, serves every search.
            searchViewModel?.searchsongsdata?.state?.observe(this, loadingObserver)
            searchViewModel?.searchplaylistdata?.state?.observe(this, loadingObserver)
            searchViewModel?.searchAlbumsdata?.state?.observe(this, loadingObserver)
            searchViewModel?.searchArtistssdata?.state?.observe(this, loadingObserver)

        }
    }

    /**
     * Property initializers run at construction, so this observer exists before initsearch can use
     * it; reusing one instance with the same owner lets repeat searches observe the same LiveData
     * without LiveData throwing.
     */
    private val loadingObserver = Observer<StateLiveData.State> { loading(it) }

    /**
     * Loading shows the page, and both Success and Error hide it, so a failed search also removes
     * the loading page.
     */
    private fun loading(state: StateLiveData.State) {
        when (state) {
            StateLiveData.State.Loading -> {
                findViewById<RelativeLayout>(R.id.loadingpage).visibility=View.VISIBLE
            }
            StateLiveData.State.Success -> {
                findViewById<RelativeLayout>(R.id.loadingpage).visibility=View.GONE
            }
            StateLiveData.State.Error -> {
                findViewById<RelativeLayout>(R.id.loadingpage).visibility=View.GONE
            }
        }
    }

    /**
     * Issues the same four requests as initsearch, but from a GlobalScope coroutine and without
     * attaching any observers.
     */
    private fun getdatas(keyword: String){
        GlobalScope.launch {

            searchViewModel?.getSearchsongs(keyword)
            searchViewModel?.getSearchplaylists(keyword)
            searchViewModel?.getSearchalbums(keyword)
            searchViewModel?.getSearchartists(keyword)

        }
    }
}
