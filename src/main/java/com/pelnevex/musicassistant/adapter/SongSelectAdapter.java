/*
 * Lists songs with checkboxes for picking several at once. The checked state lives in each
 * SongBean's select flag rather than in the views, so it survives holder recycling. It is read
 * back by getSelect and can be set for every row with checkAll. Badges for unplayable and non-free
 * songs follow the same rules as SongAdapter.
 */
package com.pelnevex.musicassistant.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarifen.customlibrary.adapter.BaseRecycleAdapter;
import com.drarifen.customlibrary.adapter.holder.BaseRecycleHolder;
import com.drarifen.customlibrary.util.DisplayUtil;
import com.drarifen.customlibrary.util.GildeUtil;
import com.drarifen.customlibrary.util.LogUtil;
import com.google.gson.Gson;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.entity.SongBean;

import java.util.ArrayList;
import java.util.List;

public class SongSelectAdapter extends BaseRecycleAdapter<SongBean> {
    @Override
    public BaseRecycleHolder getHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBind(BaseRecycleHolder viewHolder, final int i) {
        LogUtil.log("imortsong",new Gson().toJson(dataSource.get(i)));
        final Holder holder = (Holder) viewHolder;
        GildeUtil.showArc(activity, dataSource.get(i).getPic_url(), holder.img, DisplayUtil.dp2px(activity,1));
        holder.song.setText(dataSource.get(i).getSong_name());
        holder.sing.setText(dataSource.get(i).getSinger_name());
        // The checkbox is restored from the bean on every bind, since the holder may have shown a
        // different song before.
        holder.cb.setChecked(dataSource.get(i).isSelect());

        holder.not_free.setVisibility(View.GONE);
        holder.not_play.setVisibility(View.GONE);

        if (dataSource.get(i).getCan_play() != 1) {
            //不可播放歌曲
            holder.not_play.setVisibility(View.VISIBLE);
        }

        if (dataSource.get(i).getPay_play() == null || !dataSource.get(i).getPay_play().equals("free")) {
            //非免费歌曲
            holder.not_free.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {//点击进入选择
            @Override
            public void onClick(View v) {
                // The view is toggled first and its new state copied into the bean, so the
                // listener receives a bean whose flag already matches the checkbox.
                holder.cb.setChecked(!holder.cb.isChecked());


                dataSource.get(i).setSelect(holder.cb.isChecked());
                //传回选择的歌曲
                if (onAdapterClickListener != null) {
                    onAdapterClickListener.setOnItemClick(dataSource.get(i), i);
                }
            }
        });
    }

    /**
     * 全选或全不选
     */
    public void checkAll(boolean isCheck, List<SongBean> songBeanList) {
        // A non-empty list is appended before all flags are set, so passing the same list twice
        // adds its songs twice. A null or empty list only changes the flags.
        if (songBeanList != null && !songBeanList.isEmpty()) {
            //如果添加的是从歌单中获取的数据，则先添加
            dataSource.addAll(songBeanList);
        }

        for (int i = 0; i < dataSource.size(); i++) {
            dataSource.get(i).setSelect(isCheck);
        }
        notifyDataSetChanged();
    }

    /**
     * 获取选择的项
     */
    public List<SongBean> getSelect() {
        // Returns a new list in dataSource order, which is empty when nothing is selected.
        List<SongBean> list = new ArrayList<>();
        for (SongBean bean : dataSource) {
            if (bean.isSelect()) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public int setLayoutId() {
        return R.layout.item_songselect;
    }


    class Holder extends BaseRecycleHolder {
        CheckBox cb;
        ImageView img, not_free, not_play;
        TextView song, sing;

        public Holder(View view) {
            super(view);
        }
    }
}
