/*
 * Supplies the pages of a banner carousel built from Playlist items. onCreateHolder chooses the
 * page from the view type it is given. Type 1 inflates the banner_ads layout, which holds a frame
 * for ad content. Any other type gets a full-size ImageView cropped to fill the page. onBindView
 * loads a playlist's image only into these plain image pages and leaves ad pages unchanged.
 */
package com.pelnevex.musicassistant.uimodule.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter
import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist
import com.pelnevex.musicassistant.uimodule.R

class musicBannerAdapter : BannerAdapter<Playlist, musicBannerAdapter.BannerViewHolder> {

    // view type of the ad banner page
    private val ads:Int=1
    private var normal:Int=0
    /**
     * The Activity that inflates the ad layout; Glide image requests are also made with it.
     */
    private val context:Activity
    constructor(context:Activity,mDatas: List<Playlist>) : super(mDatas)  {
        this.context=context
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view=ImageView(parent.context)
        if (viewType==ads){
            val view=LayoutInflater.from(context).inflate(R.layout.banner_ads,parent,false)
            // Forces the ad page to fill the banner in both directions, replacing the size given
            // by the inflated layout.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return adsbannerviewholder(view)
        }
        else {
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Scales the image until it covers the whole page while keeping its proportions, and
            // crops whatever extends past the edges.
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            return normalbannerviewholder(view)
        }
    }

    /**
     * Only passes the new list to the base class; it adds no behaviour of its own.
     */
    override fun setDatas(datas: List<Playlist>) {
        super.setDatas(datas)
    }
    /**
     * Ad holders match no branch, so nothing is bound into them. A null data skips the load, so a
     * reused page keeps the image it showed before.
     */
    override fun onBindView(holder: BannerViewHolder, data: Playlist?, position: Int, size: Int) {
        when(holder){
            is musicBannerAdapter.normalbannerviewholder-> {
                if (data != null) {
                    Glide.with(context)
                        .load(data.imgUrl)
                        .into(holder.imageView)
                }

            }
        }


    }

    inner class normalbannerviewholder(var imageView: ImageView):BannerViewHolder(imageView){

    }

    inner class adsbannerviewholder(view:View):BannerViewHolder(view){
        var adsshow:FrameLayout=view.findViewById(R.id.adsshow)
    }

    /**
     * An open inner base class, so both holder kinds fit the adapter's single holder type. Each
     * holder also keeps a reference to the adapter.
     */
    open inner class BannerViewHolder(view: View): RecyclerView.ViewHolder(view){
    }

}
