/*
 * Shows playlists as rows with a name and a cover with 1dp rounded corners. Tapping a row opens
 * SongListDatailesActivity with the playlist under "bean"; unlike SongListAdapter, it does not
 * mark the playlist as recommended.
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
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.SongListDatailesActivity;
import com.pelnevex.musicassistant.entity.SongListBean;

public class SongListsAdapter extends BaseRecycleAdapter<SongListBean> {
    @Override
    public BaseRecycleHolder getHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBind(BaseRecycleHolder viewHolder, final int i) {
        Holder holder = (Holder) viewHolder;
        holder.songlist.setText(dataSource.get(i).getName());
        GildeUtil.showArc(activity, dataSource.get(i).getImg_url(), holder.img, DisplayUtil.dp2px(activity,1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {//点击进入歌单详情
            @Override
            public void onClick(View v) {
                // The bean is sent unchanged, so any recommend flag keeps whatever value it
                // already had.
                activity.startActivity(new Intent(activity, SongListDatailesActivity.class)
                        .putExtra("bean", dataSource.get(i)));
            }
        });
    }

    @Override
    public int setLayoutId() {
        return R.layout.item_songlists;
    }


    class Holder extends BaseRecycleHolder {
        ImageView img;
        TextView songlist;

        public Holder(View view) {
            super(view);
        }
    }
}
