/*
 * Shows the user's own collection playlists in an XPopup bottom sheet and reports the user's
 * choice back to the caller. onCreate builds the list adapter, subscribes to the view model's
 * selfcollectiondata and asks the view model to load it. Each emitted list replaces the adapter's
 * rows. A row tap or a tap on colltext goes to CollectionSelectListener along with this popup. The
 * subscription lasts from onCreate until onDetachedFromWindow.
 */
package com.pelnevex.musicassistant.uimodule.custom

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarifen.customlibrary.db.dao.CollectBean
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.adapters.CollectionplaylistsAdapter
import com.pelnevex.musicassistant.viewmodelmodule.CollectionViewModel

class CollectlistBottomView(
    var activity: Activity,
    var collectionViewModel: CollectionViewModel,
    var currentindex: Int,
    var collectionSelectListener: CollectionSelectListener,
) : BottomPopupView(activity) {

    /**
     * Null until onCreate, so a setNewList call made before then does nothing.
     */
    private var collectionplaylistsAdapter: CollectionplaylistsAdapter? = null
    private var selflistsObserver: Observer<ArrayList<CollectBean>>? = null
    override fun getImplLayoutId(): Int = R.layout.bottomview_collectlist

    override fun onCreate() {
        super.onCreate()
        collectionplaylistsAdapter = CollectionplaylistsAdapter(arrayListOf())
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val playlistReycleView = findViewById<RecyclerView>(R.id.playlist)
        playlistReycleView.layoutManager = layoutManager
        val playlistrlistview = findViewById<RecyclerView>(R.id.playlist)
        playlistrlistview.adapter = collectionplaylistsAdapter
        // observeForever has no lifecycle owner, so this observer keeps receiving updates until it
        // is removed, which onDetachedFromWindow does when the popup closes.
        selflistsObserver = Observer {
            // On an empty list the view model is asked to create a playlist and reload. The empty
            // list still reaches the adapter below, and the reloaded list replaces it when
            // emitted.
            if (it.size==0){
                collectionViewModel.createselfPlaylist(activity, true)
                collectionViewModel.loadselfcolllists(activity)
            }
            collectionplaylistsAdapter?.setNewInstance(it)
        }
        collectionViewModel.selfcollectiondata.observeForever(selflistsObserver!!)
        // The load starts after subscribing, so its result reaches the observer above.
        collectionViewModel.loadselfcolllists(activity)
        findViewById<RecyclerView>(R.id.playlist).scrollToPosition(currentindex)
        findViewById<TextView>(R.id.colltext).setOnClickListener {
            collectionSelectListener.onNewCollectlist(this)
        }

        collectionplaylistsAdapter?.setviewClickListener(object :CollectionplaylistsAdapter.onClickListener{
            override fun onclick(collectBean: CollectBean, view: View) {
                collectionSelectListener.onSelect(this@CollectlistBottomView,collectBean)
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        selflistsObserver?.let { collectionViewModel.selfcollectiondata.removeObserver(it) }
    }

    /**
     * Sets the rows directly, outside the observer; the next emission of selfcollectiondata
     * overwrites them.
     */
    fun setNewList(data: ArrayList<CollectBean>)
    {
        collectionplaylistsAdapter?.setList(data)
    }

    /**
     * Caps the sheet at 45% of the app height; for example, 2000 px gives 900 px.
     */
    override fun getMaxHeight(): Int {
        return (XPopupUtils.getAppHeight(context) * .45f).toInt()//表示没顶到状态栏
    }

    /**
     * Both callbacks receive the popup itself, so the handler can dismiss it or call setNewList.
     */
    public interface CollectionSelectListener {
        fun onSelect(collectlistBottomView: CollectlistBottomView, collectBean: CollectBean)
        fun onNewCollectlist(collectlistBottomView: CollectlistBottomView)
    }

}
