/*
 * Home screen with three horizontal playlist rows that show shimmering placeholders until the
 * activity-scoped RecommbannerViewModel publishes playlists. Only the recent row receives that
 * data and supports load-more. Reaching its end shows the placeholder again and requests the next
 * page. Each emission fills that row, removes every placeholder and scrolls to where the new items
 * begin. Tapping a playlist opens PlaylistActivity and hands the playlist over through a sticky
 * EventBus event.
 */
package com.pelnevex.musicassistant.uimodule.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.ethanhua.skeleton.Skeleton
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.eventbus.PlaylistEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.PlaylistActivity
import com.pelnevex.musicassistant.uimodule.adapters.MusicLoadMoreview
import com.pelnevex.musicassistant.uimodule.adapters.homeListAdapter
import com.pelnevex.musicassistant.viewmodelmodule.RecommbannerViewModel
import org.greenrobot.eventbus.EventBus

/**
 *@Description    :首页
 *
 */
class HomeFragment() : Fragment() {
    companion object {
        fun newInstance() = HomeFragment()
    }
    var recentListAdapter: homeListAdapter? = null

    private lateinit var viewModel: RecommbannerViewModel
    /**
     * getLifecycle returns this registry instead of the fragment's built-in lifecycle; it follows
     * the built-in one, so observers of the fragment get its events.
     */
    var lifecycleRegistry= LifecycleRegistry(this)
    /**
     * This runs at construction, so the registry mirrors every event of the built-in lifecycle
     * from the start.
     */
    init {
        super.getLifecycle().addObserver(LifecycleEventObserver { _, event -> lifecycleRegistry.handleLifecycleEvent(event) })
    }
    /**
     * Holds the last requested page; since it starts at 1, the first load-more asks for page 2.
     */
    private var page=1
    /**
     * Holds the size of the previous emission, which becomes the scroll target for the next one.
     */
    var totalnum=0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to the activity, so fragments of the same activity share it; if
        // no activity is attached, the fragment throws.
        viewModel = activity?.let {
            ViewModelProvider(it).get(RecommbannerViewModel::class.java)
        }?: throw Exception("Invalid activity")
        initviews()
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    fun initviews(){
        val recentlayoutManager= LinearLayoutManager(activity)
        recentlayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val recomlayoutManager= LinearLayoutManager(activity)
        recomlayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val hotlayoutManager= LinearLayoutManager(activity)
        hotlayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.recentplaylist).layoutManager=recentlayoutManager
        requireView().findViewById<RecyclerView>(R.id.personalplaylist).layoutManager=recomlayoutManager
        requireView().findViewById<RecyclerView>(R.id.hotplaylist).layoutManager=hotlayoutManager

        recentListAdapter= homeListAdapter(ArrayList())
        //搭建骨架
        val recentskeleton=setupSkeletonScreen(requireView().findViewById<RecyclerView>(R.id.recentplaylist),recentListAdapter!!)
        // Each list has its own adapter, so the recent data and its load-more stay on the recent
        // list. Each skeleton keeps its builder so show() can be called again for load-more.
        val recomskeleton=setupSkeletonScreen(requireView().findViewById<RecyclerView>(R.id.personalplaylist),homeListAdapter(ArrayList()))
        val hotskeleton=setupSkeletonScreen(requireView().findViewById<RecyclerView>(R.id.hotplaylist),homeListAdapter(ArrayList()))
        recentskeleton.show()
        recomskeleton.show()
        hotskeleton.show()
        //上拉加载更多
        recentListAdapter?.loadMoreModule?.run{
            // Fires when the recent row reaches its end, and the pre-increment sends the next page
            // number.
            setOnLoadMoreListener{
                recentskeleton.show()
                viewModel.loadRecommPlaylists(++page)
            }
            loadMoreView=MusicLoadMoreview(R.layout.row_homelist_skeleton)
        }

        // Observing with the view lifecycle stops updates once the view is destroyed; if
        // recomlivedata is null, nothing is observed and the placeholders stay.
        viewModel.recomlivedata?.observe(viewLifecycleOwner, Observer {
            recentListAdapter?.setNewData(it)
            // Each show() builds a new skeleton screen from its builder, and hide() swaps back the
            // bound adapter, so every row loses its placeholder.
            recentskeleton.show().hide()
            recomskeleton.show().hide()
            hotskeleton.show().hide()
            recentListAdapter?.loadMoreModule?.loadMoreComplete()
            // Scrolls before totalnum is updated: with 10 items shown and 20 received, the list
            // moves to index 10, which is the first new item when the new list extends the old
            // one, and totalnum then becomes 20.
            requireView().findViewById<RecyclerView>(R.id.recentplaylist).scrollToPosition(totalnum)
            totalnum=it.size
            recentListAdapter?.setviewClickListener(object :
                homeListAdapter.onClickListener {
                override fun onclick(recommlist: Playlist,view: View) {
                    // The activity is started first; because the event is sticky, PlaylistActivity
                    // still receives it after it subscribes.
                    startActivity(Intent(activity!!, PlaylistActivity::class.java))
                    //发送事件总线跳转到歌单界面
                    EventBus.getDefault().postSticky(PlaylistEvent(-1,0,null,null,null,false,recommlist))
                }

            })
        })
    }

    /**
     * Each placeholder is three rows of row_homelist_skeleton with a 1200 ms shimmer at a 30
     * degree angle, and frozen(true) freezes the list layout while it shows.
     */
    fun setupSkeletonScreen(recyclerView: RecyclerView, homeListAdapter: homeListAdapter): RecyclerViewSkeletonScreen.Builder {
        return Skeleton.bind(recyclerView)
            .adapter(homeListAdapter)
            .shimmer(true)
            .angle(30)
            .frozen(true)
            .duration(1200)
            .count(3)
            .load(R.layout.row_homelist_skeleton)
    }
}
