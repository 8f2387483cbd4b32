/*
 * Shows recommended playlists as cards, each with a cover, name and introduction, and opens the
 * playlist detail screen on tap. The cover is resized in every bind from the screen width.
 */
package com.pelnevex.musicassistant.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarifen.customlibrary.adapter.BaseRecycleAdapter;
import com.drarifen.customlibrary.adapter.holder.BaseRecycleHolder;
import com.drarifen.customlibrary.util.DisplayUtil;
import com.drarifen.customlibrary.util.GildeUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.SongListDatailesActivity;
import com.pelnevex.musicassistant.entity.SongListBean;

public class SongListAdapter extends BaseRecycleAdapter<SongListBean> {
    @Override
    public BaseRecycleHolder getHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBind(BaseRecycleHolder viewHolder, final int i) {
        Holder holder = (Holder) viewHolder;
        // The cover's size is half of the screen width minus 30dp. For example, with 1080 px and
        // 30dp = 90 px, the size is (1080 - 90) / 2 = 495 px.
        ViewUtil.setViewWidthAndHeight(holder.img, 1, 0, (DisplayUtil.widthPixels - DisplayUtil.dp2px(activity,30))/2);
        GildeUtil.showArc(activity, dataSource.get(i).getImg_url(), holder.img, DisplayUtil.dp2px(activity,10));
        holder.title.setText(dataSource.get(i).getName());
        holder.desc.setText(dataSource.get(i).getIntroduction());
        holder.itemView.setOnClickListener(new View.OnClickListener() {//点击进入歌单详情
            @Override
            public void onClick(View v) {
                SongListBean bean = dataSource.get(i);
                // The flag is set on the bean held in dataSource itself, so it stays set after the
                // detail screen is opened.
                bean.setRecomment(true);//是推荐歌单
                activity.startActivity(new Intent(activity, SongListDatailesActivity.class)
                        .putExtra("bean", bean));
            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.item_songlist;
    }


    class Holder extends BaseRecycleHolder {
        ImageView img;
        TextView title, desc;

        public Holder(View view) {
            super(view);
        }
    }
}
