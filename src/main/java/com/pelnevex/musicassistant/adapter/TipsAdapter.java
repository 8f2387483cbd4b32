/*
 * Shows search suggestions grouped by site: each row has the site's name, a round icon, and an
 * inner RecyclerView with one kind of result. The inner list is filled by initList. initList also
 * writes the site's site_id into each result and stores a kind label in m_titles on the row's
 * bean. setInfo chooses between showing the typed input (style 1) and a "more" button. The button
 * sends the bean with the input to SerachMoreActivity.
 */
package com.pelnevex.musicassistant.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarifen.customlibrary.adapter.BaseRecycleAdapter;
import com.drarifen.customlibrary.adapter.holder.BaseRecycleHolder;
import com.drarifen.customlibrary.util.GildeUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.SerachMoreActivity;
import com.pelnevex.musicassistant.entity.AlbumBean;
import com.pelnevex.musicassistant.entity.SingBean;
import com.pelnevex.musicassistant.entity.SongBean;
import com.pelnevex.musicassistant.entity.SongListBean;
import com.pelnevex.musicassistant.entity.TipsBean;

import java.util.List;

public class TipsAdapter extends BaseRecycleAdapter<TipsBean> {
    /**
     * With the default 0, every row shows the "more" button instead of the input text.
     */
    private int style = 0;
    private String input;

    public void setInfo(int style, String input) {
        this.style = style;
        this.input = input;
    }

    @Override
    public BaseRecycleHolder getHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBind(BaseRecycleHolder viewHolder, final int i) {
        Holder holder = (Holder) viewHolder;
        // The style is read on every bind; since setInfo does not refresh, changes apply only to
        // rows bound afterwards.
        if (style == 1) {
            holder.tips_input.setText(input);
            holder.tips_input.setVisibility(View.VISIBLE);
            holder.tips_more.setVisibility(View.GONE);
        } else {
            holder.tips_input.setVisibility(View.GONE);
            holder.tips_more.setVisibility(View.VISIBLE);
        }

        // A new inner adapter is created on every bind, so a recycled holder does not keep results
        // from the site it showed before.
        initList(holder.rv, i);

        holder.tips_more.setOnClickListener(new View.OnClickListener() {//进入搜索更多页面
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SerachMoreActivity.class);
                TipsBean bean = dataSource.get(i);
                // The input is copied into the bean at tap time, so the value from the latest
                // setInfo call is sent. The bean also carries the m_titles label set by initList.
                bean.setM_input(input);
                intent.putExtra("bean", bean);
                activity.startActivity(intent);
            }
        });
        holder.tips_name.setText(dataSource.get(i).getSite_name());
        GildeUtil.showCircle(activity, dataSource.get(i).getSite_pic_url(),holder.tips_img);

    }

    /**
     * Priority is songs, then playlists, then artists, then albums. Only the first non-empty one
     * is shown. Each item gets the site's site_id, and m_titles gets the matching label. If all
     * are empty, rv loses its adapter and m_titles stays unset.
     */
    private void initList(RecyclerView rv, final int i) {
        List<SongBean> songBeanList = dataSource.get(i).getSongs();
        if (songBeanList != null && !dataSource.get(i).getSongs().isEmpty()) {
            for (int j = 0; j < dataSource.get(i).getSongs().size(); j++) {
                dataSource.get(i).getSongs().get(j).setSite_id(dataSource.get(i).getSite_id());
            }

            SongAdapter adapter = new SongAdapter();
            // Both modes are off, so tapping a suggested song records history and opens
            // PlaysActivity without replacing the play list.
            adapter.setInfo(false, false);
            ViewUtil.setRecycle(activity, rv, adapter);

            adapter.addDataAll(dataSource.get(i).getSongs());
            dataSource.get(i).setM_titles("歌曲");

        } else {
            List<SongListBean> playlists = dataSource.get(i).getPlaylists();
            if (playlists != null && !playlists.isEmpty()) {
                SongListsAdapter adapter = new SongListsAdapter();
                for (int j = 0; j < dataSource.get(i).getPlaylists().size(); j++) {
                    dataSource.get(i).getPlaylists().get(j).setSite_id(dataSource.get(i).getSite_id());
                }
                ViewUtil.setRecycle(activity, rv, adapter);

                adapter.addDataAll(dataSource.get(i).getPlaylists());
                dataSource.get(i).setM_titles("歌单");
            } else {
                List<SingBean> artists = dataSource.get(i).getArtists();
                if (artists != null && !artists.isEmpty()) {
                    for (int j = 0; j < dataSource.get(i).getArtists().size(); j++) {
                        dataSource.get(i).getArtists().get(j).setSite_id(dataSource.get(i).getSite_id());
                    }

                    SingAdapter adapter = new SingAdapter();
                    ViewUtil.setRecycle(activity, rv, adapter);

                    adapter.addDataAll(dataSource.get(i).getArtists());
                    dataSource.get(i).setM_titles("歌手");
                } else {
                    List<AlbumBean> albumBeanList = dataSource.get(i).getAlbums();
                    if (albumBeanList != null && !albumBeanList.isEmpty()) {
                        for (int j = 0; j < dataSource.get(i).getAlbums().size(); j++) {
                            dataSource.get(i).getAlbums().get(j).setSite_id(dataSource.get(i).getSite_id());
                        }

                        AlbumAdapter adapter = new AlbumAdapter();
                        ViewUtil.setRecycle(activity, rv, adapter);

                        adapter.addDataAll(dataSource.get(i).getAlbums());
                        dataSource.get(i).setM_titles("专辑");
                    } else {
                        // Detaching the adapter clears results left over from a recycled holder
                        // when this site has none.
                        rv.setAdapter(null);
                    }
                }
            }
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.item_tips;
    }


    class Holder extends BaseRecycleHolder {
        ImageView tips_img;
        TextView tips_name, tips_input, tips_more;
        RecyclerView rv;

        public Holder(View view) {
            super(view);
        }
    }
}
