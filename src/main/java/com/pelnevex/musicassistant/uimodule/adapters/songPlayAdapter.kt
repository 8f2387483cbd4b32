/*
 * Builds the pages of a song player: each bind shows the song's cover through Glide and, when the
 * song has an id, requests its lyrics with a Retrofit call started from a GlobalScope IO
 * coroutine. The reply is loaded into the holder's LrcView only while the holder still shows the
 * same SongData object. It then arms a cover tap that swaps the cover for the lyrics and a page
 * tap that swaps them back. Separate callbacks, set by setImageClickListener and
 * setParentClickListener, are told of each swap.
 */
package com.pelnevex.musicassistant.uimodule.adapters

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.baseumodule.beandata.play.Lrcdata
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.networkmodule.retrofit.MusicRetrofitCallback
import com.pelnevex.musicassistant.uimodule.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import me.wcy.lrcview.LrcView

import retrofit2.Call
import retrofit2.Response

class songPlayAdapter(lists: ArrayList<SongData>) :
    BaseQuickAdapter<SongData, songPlayAdapter.ViewHolder>(
        R.layout.page_songplay, lists
    ) {

    /**
     * Holds only the job from the latest bind, since each convert call overwrites it, and that job
     * finishes as soon as the request is enqueued rather than when the reply arrives.
     */
    var lrcscope : Job? = null

    override fun convert(holder: ViewHolder, item: SongData) {
        GlideApp.with(context).load(item.picUrl).placeholder(R.mipmap.ic_launcher_logo)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(50)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.songimg)

        // The holder remembers the song it shows, so a late lyrics reply for a song it showed
        // before is dropped.
        holder.lrcview.tag = item
        // With no song id no request is made, but the tag set above still causes any reply pending
        // for an earlier song on this holder to be dropped.
        if (item.songId != null) {
            lrcscope = GlobalScope.launch(Dispatchers.IO) {
                val gri = MaNetworkManager.init().create(GetRequestInterface::class.java)
                gri.getLrcData(item.siteId!!, item.songId!!).enqueue(object :MusicRetrofitCallback<Lrcdata>(){
                    // A failed request is ignored, so the lyrics view keeps what it already held
                    // and this bind adds no cover tap listener.
                    override fun onFailure(call: Call<Lrcdata>, t: Throwable) {

                    }

                    // The tag check compares references, so a reply is dropped for a different
                    // SongData instance even if it describes the same song.
                    override fun onResponse(call: Call<Lrcdata>, response: Response<Lrcdata>) {
                        // A null body leaves the lyrics view empty and sets no cover listener in
                        // this bind, and so does a reply for a song the holder no longer shows.
                        response.body()?.takeIf { holder.lrcview.tag === item }?.let { lrcdata ->
                            holder.lrcview.loadLrc(lrcdata.content)
                            // Tapping the cover shows the lyrics; tapping the page then hides them again
                            holder.songimg.setOnClickListener(object : View.OnClickListener{
                                override fun onClick(v: View?) {
                                    holder.lrcview.visibility = View.VISIBLE
                                    onclicklistenner?.onclick(holder.lrcview,holder.parentview)
                                    holder.songimg.visibility = View.GONE
                                    // Each tap on the cover installs a new page listener, which
                                    // replaces the one before it.
                                    holder.parentview.setOnClickListener(object  :View.OnClickListener{
                                        override fun onClick(v: View?) {
                                            holder.lrcview.visibility = View.GONE
                                            holder.songimg.visibility = View.VISIBLE
                                            onparentclicklistenner?.onclick(holder.lrcview,holder.parentview)
                                        }
                                    })
                                }
                            })
                        }
                    }

                    override fun onCache(data: Lrcdata?) {
                        super.onCache(data)
                    }

                })
            }
        }
    }

    /**
     * parentview is the same view as view: the page root whose tap hides the lyrics again.
     */
    class ViewHolder(var view: View) : BaseViewHolder(view) {
        var parentview = view
        var songimg = view.findViewById<ImageView>(R.id.songimg)
        var lrcview = view.findViewById<LrcView>(R.id.lrcview)
    }

    private var onclicklistenner: onClickListener? = null

    fun setImageClickListener(onclicklistenner: onClickListener) {
        this.onclicklistenner = onclicklistenner
    }

    private var onparentclicklistenner: onClickListener? = null
    fun setParentClickListener(onclicklistenner: onClickListener){
        this.onparentclicklistenner = onclicklistenner
    }

    /**
     * Both callbacks receive the holder's lyrics view and the page root, not the song itself.
     */
    interface onClickListener {
        fun onclick(view:LrcView,parent : View)
    }
}
