/*
 * Shows recommended playlists in a two-column staggered grid, with a banner of playlists as the
 * grid's header. Both come from a view model shared through the host activity. Each time a view is
 * created, initview gives the RecyclerView a fresh list adapter, observes the banner data, the
 * recommendation list and its loading state, and then asks the view model to load both. The banner
 * is built from the first banner emission and added to the list adapter as a header; later
 * emissions only replace its data. Tapping a banner page or a list item opens PlaylistActivity and
 * passes it the chosen playlist as a sticky EventBus event.
 */
package com.pelnevex.musicassistant.uimodule.fragments.recommend

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.billy.android.loading.Gloading
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.baseumodule.beandata.playlist.Bannerdata
import com.pelnevex.musicassistant.baseumodule.eventbus.PlaylistEvent
import com.pelnevex.musicassistant.uimodule.R
import com.pelnevex.musicassistant.uimodule.activities.PlaylistActivity
import com.pelnevex.musicassistant.uimodule.adapters.musicBannerAdapter
import com.pelnevex.musicassistant.uimodule.adapters.recomListAdapter
import com.pelnevex.musicassistant.viewmodelmodule.RecommbannerViewModel
import com.pelnevex.musicassistant.viewmodelmodule.custom.StateLiveData
import org.greenrobot.eventbus.EventBus

class RecommendlistFragment : Fragment() {
    private lateinit var viewModel: RecommbannerViewModel
    var holder: Gloading.Holder? = null
    var banner: Banner<Playlist, musicBannerAdapter>? = null
    var musicBannerAdapter: musicBannerAdapter? = null
    private var recomListAdapter: recomListAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_playlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fails with an exception if the fragment is not attached when its view is created.
        val activity = activity ?: throw Exception("Invalid activity")
        // The view model is scoped to the activity, so it outlives this fragment's view. A
        // recreated view gets the latest stored emissions again, which is why initview rebuilds
        // the banner for each view.
        viewModel = ViewModelProvider(activity).get(RecommbannerViewModel::class.java)
            ?: throw Exception("Invalid activity")
        initview()
    }
    private fun initview() {
        // Two columns, laid out vertically.
        val layoutManager = StaggeredGridLayoutManager(
            2,
            LinearLayoutManager.VERTICAL
        )
        requireView().findViewById<RecyclerView>(R.id.recomlist).layoutManager = layoutManager
        // Starts empty; the recommendation observer below fills it with setList.
        recomListAdapter = recomListAdapter(ArrayList())
        requireView().findViewById<RecyclerView>(R.id.recomlist).adapter = recomListAdapter
        // A new view has a new list adapter, which needs a banner header of its own.
        banner = null
        viewModel.bannerdata.observe(viewLifecycleOwner) { bannerdata: Bannerdata ->
            val datas: List<Playlist>? = bannerdata.content
            datas?.let {
                // The banner is built once per view, on the first emission with non-null content.
                // Later emissions reuse it and only replace the banner adapter's data.
                if (this.banner == null) {
                    activity?.run {
                        // The banner adapter starts from the first non-null content list and is
                        // kept in a field so later emissions can update it.
                        musicBannerAdapter = musicBannerAdapter(requireActivity(), datas)
                        banner = Banner(activity)
                        banner!!.apply {
                            // 5000 is the loop interval passed to the banner library.
                            setLoopTime(5000)
                            setLeft(BannerUtils.dp2px(10F).toInt())
                            setRight(BannerUtils.dp2px(10F).toInt())
                            setBannerRound(BannerUtils.dp2px(5F).toFloat())
                            setIndicatorNormalColorRes(R.color.colorTextThree)
                            setIndicatorSelectedColorRes(R.color.colorbackground)
                            setIndicator(CircleIndicator(activity))
                            // The banner is tied to the view's lifecycle, not the fragment's,
                            // matching the per-view rebuild.
                            addBannerLifecycleObserver(viewLifecycleOwner)
                            setAdapter(musicBannerAdapter)
                            // Opens the playlist of the clicked banner item
                            setOnBannerListener(object : OnBannerListener<Playlist> {
                                override fun OnBannerClick(data: Playlist?, position: Int) {
                                    bannerdata.content?.let { content ->
                                        this@run.startActivity(
                                            Intent(
                                                activity!!,
                                                PlaylistActivity::class.java
                                            )
                                        )
                                        // The clicked page's own playlist, also after later
                                        // emissions replaced the banner's data.
                                        val playlist = data ?: content.get(position)
                                        // Posted sticky, so PlaylistActivity can still receive the
                                        // event if it registers after this post runs.
                                        EventBus.getDefault().postSticky(
                                            PlaylistEvent(
                                                playlist = playlist
                                            )
                                        )
                                    }
                                }
                            })
                        }
                        // The banner spans the full width and has a fixed height of 210 dp.
                        banner?.layoutParams =
                            LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                BannerUtils.dp2px(210F).toInt()
                            )
                        // Adding the banner as a header puts it above the playlist grid inside the
                        // same RecyclerView.
                        recomListAdapter?.run {
                            banner?.let { banner ->
                                this.addHeaderView(banner)
                            }
                        }
                    }
                } else {
                    musicBannerAdapter?.run {
                        datas?.let {
                            // The data is copied into a new ArrayList, so the banner adapter keeps
                            // its own list rather than the one held by the emitted Bannerdata.
                            this.setDatas(ArrayList(datas))
                        }
                    }
                }
            }
        }
        // Requested after the banner observer is attached, once for each created view.
        viewModel.loadBannerPlaylist()
        var holder =
            Gloading.getDefault().wrap(requireView().findViewById<RecyclerView>(R.id.recomlist))
        // Loading, success and error states switch the Gloading wrapper around the grid between
        // its loading, content and failure views.
        viewModel.recomlivedata.state.observe(viewLifecycleOwner) {
            it?.run {
                when (it) {
                    StateLiveData.State.Loading -> {
                        holder.showLoading()
                    }
                    StateLiveData.State.Success -> {
                        holder.showLoadSuccess()
                    }
                    StateLiveData.State.Error -> {
                        holder.showLoadFailed()
                    }
                }
            }
        }
        // Each emission replaces the whole list and sets the click listener again, so the listener
        // is in place once data has arrived.
        viewModel.recomlivedata.observe(viewLifecycleOwner) {
            recomListAdapter?.setList(it)
            recomListAdapter?.setviewClickListener(object : recomListAdapter.onClickListener {
                override fun onclick(recommlist: Playlist, view: View) {
                    startActivity(
                        Intent(
                            activity!!,
                            PlaylistActivity::class.java
                        )
                    )
                    // Same handoff as a banner click: the activity is started, then the tapped
                    // playlist is posted as a sticky event.
                    EventBus.getDefault().postSticky(
                        PlaylistEvent(
                            playlist = recommlist
                        )
                    )
                }
            })
        }
        // Called after both recommendation observers are attached.
        viewModel.loadRecommPlaylists()
    }


    companion object {
        @JvmStatic
        fun newInstance() =
            RecommendlistFragment().apply {
                // The arguments bundle is empty, and onCreate reads nothing from it.
                arguments = Bundle().apply {

                }
            }
    }

}
