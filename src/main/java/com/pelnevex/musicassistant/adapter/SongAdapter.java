/*
 * Binds a list of songs, showing a cover, title, singer, and badges for non-free and unplayable
 * songs, and behaves in one of two ways depending on setInfo and the hosting activity. Inside
 * PlaysActivity in edit mode, it highlights the song matching MusicUtil.songBean, records that row
 * in MusicUtil.musicPosition, and only reports taps and delete taps to onAdapterClickListener.
 * Otherwise, a tap makes the row the shared current song, either replaces the play list or records
 * history, then restarts PlaysActivity. The delete icon shows only when both isEdit and isDelete
 * are true; outside the play page, it removes the song from its stored playlist after confirmation
 * and updates the stored song count.
 */
package com.pelnevex.musicassistant.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarifen.customlibrary.adapter.BaseRecycleAdapter;
import com.drarifen.customlibrary.adapter.holder.BaseRecycleHolder;
import com.drarifen.customlibrary.db.dao.CollectBean;
import com.drarifen.customlibrary.db.dao.CollectUtil;
import com.drarifen.customlibrary.db.dao.SongHistoryUtil;
import com.drarifen.customlibrary.db.dao.SongUtil;
import com.drarifen.customlibrary.interfaces.OnDialogClickListener;
import com.drarifen.customlibrary.util.ActivityCollector;
import com.drarifen.customlibrary.util.DialogUtil;
import com.drarifen.customlibrary.util.DisplayUtil;
import com.drarifen.customlibrary.util.GildeUtil;
import com.drarifen.customlibrary.util.LogUtil;
import com.drarifen.customlibrary.widget.BaseDialog;
import com.google.gson.Gson;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.PlaysActivity;
import com.pelnevex.musicassistant.entity.SongBean;
import com.pelnevex.musicassistant.util.MusicUtil;

import java.util.List;

public class SongAdapter extends BaseRecycleAdapter<SongBean> {

    private boolean isEdit = false;//true为编辑界面，false为非编辑界面
    private boolean isAddAll = false;//是否添加新歌单

    /**
     * One dialog field serves every row: the current value is passed back into
     * DialogUtil.showDialog and the field is overwritten with the result.
     */
    private  BaseDialog dialog;
    private boolean isDelete = false;//是否显示删除按钮
    @Override
    public BaseRecycleHolder getHolder(View view) {
        return new Holder(view);
    }

    @Override
    public void onBind(BaseRecycleHolder viewHolder, final int i) {
        // Rows with an empty song_id but a non-empty id take id as song_id; the match against the
        // playing song and the database lookup below both compare song_id.
        if ((dataSource.get(i).getSong_id() == null || dataSource.get(i).getSong_id().equals(""))
                && (dataSource.get(i).getId() != null && !dataSource.get(i).getId().equals(""))) {
            //如果song_id为空,用id赋值
            dataSource.get(i).setSong_id(dataSource.get(i).getId());
        }

        Holder holder = (Holder) viewHolder;
        // Holders are recycled, so all three icons are reset to GONE before deciding; otherwise a
        // badge from an earlier row would stay visible.
        holder.delete.setVisibility(View.GONE);
        holder.not_free.setVisibility(View.GONE);
        holder.not_play.setVisibility(View.GONE);
        // A null pay_play also counts as non-free; only the exact string "free" hides the badge.
        if (dataSource.get(i).getPay_play() == null || !dataSource.get(i).getPay_play().equals("free")) {
            //非免费歌曲
            holder.not_free.setVisibility(View.VISIBLE);
        }

        // Any can_play value other than 1 shows the unplayable badge.
        if (dataSource.get(i).getCan_play() != 1) {
            //不可播放歌曲
            holder.not_play.setVisibility(View.VISIBLE);
        }

        if (isEdit && isDelete) {
            holder.delete.setVisibility(View.VISIBLE);//编辑歌单有删除按钮
        }
        holder.sing.setText(dataSource.get(i).getSinger_name());
        holder.song.setText(dataSource.get(i).getSong_name());

        GildeUtil.showArc(activity, dataSource.get(i).getPic_url(), holder.img, DisplayUtil.dp2px(activity,1));
        // Colours are reset on every bind so the focus colour of a recycled, previously playing
        // row does not carry over.
        holder.song.setTextColor(activity.getResources().getColor(R.color.colorText));
        holder.sing.setTextColor(activity.getResources().getColor(R.color.colorHint));
        // This compares the exact class, so a subclass of PlaysActivity takes the normal branch
        // below.
        if (isEdit && activity.getClass() == PlaysActivity.class) {
            //音乐播放页编辑歌单
            holder.img.setVisibility(View.GONE);
            // For example, if the playing song sits at row 3, that row is drawn in the focus
            // colour and musicPosition becomes 3; it is only updated when that row is bound.
            if (dataSource.get(i).getSong_id().equals(MusicUtil.songBean.getSong_id())) {
                //显示正在播放歌曲
                holder.song.setTextColor(activity.getResources().getColor(R.color.colorFocus));
                holder.sing.setTextColor(activity.getResources().getColor(R.color.colorFocus));

                //记录正在播放歌曲所在的位置
                MusicUtil.musicPosition = i;
            }

            holder.content_view.setOnClickListener(new View.OnClickListener() {//编辑界面点击音乐
                @Override
                public void onClick(View v) {
                    MusicUtil.canStart = true;//可以马上播放
                    //传回position,再跳回对应界面
                    if (onAdapterClickListener != null) {
                        onAdapterClickListener.setOnItemClick(dataSource.get(i), i);
                    }
                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener() {//删除音乐
                @Override
                public void onClick(View v) {
                    // With one song left, the tap does nothing. Otherwise, the bean is flagged as
                    // deleted so the listener can tell this apart from a play tap, since both go
                    // through setOnItemClick.
                    if (dataSource.size() > 1) {
                        //歌单至少保留一首
                        //获取要删除歌曲
                        SongBean bean = dataSource.get(i);
                        bean.setDelete(true);
                        //传回position,再跳回对应界面
                        if (onAdapterClickListener != null) {
                            onAdapterClickListener.setOnItemClick(bean, i);
                        }

                    }
                }
            });

        } else {
            holder.img.setVisibility(View.VISIBLE);
            holder.content_view.setOnClickListener(new View.OnClickListener() {//点击开始播放音乐
                @Override
                public void onClick(View v) {
                    MusicUtil.canStart = true;//可以马上播放
                    // The current song is set before the list replacement or history insert, which
                    // both run with it already in place.
                    MusicUtil.songBean = dataSource.get(i);
                    // When isAddAll is true, every row of this adapter becomes the play list;
                    // otherwise only a history record is written here.
                    if (isAddAll) {
                        //用当前列表替换播放列表
                        MusicUtil.change(activity, dataSource);
                    } else {
                        //记录播放历史
                        SongHistoryUtil.insert(activity, MusicUtil.getSongHistory(dataSource.get(i)));
                    }

                    //关闭播放界面
                    ActivityCollector.finishActivity(PlaysActivity.class);
                    // Any open PlaysActivity is finished first, and a new one receives the tapped
                    // song under "bean".
                    activity.startActivity(new Intent(activity, PlaysActivity.class).putExtra("bean", dataSource.get(i)));
                }
            });

            holder.delete.setOnClickListener(new View.OnClickListener() {//从歌单删除音乐
                @Override
                public void onClick(View v) {

                    dialog = DialogUtil.showDialog(activity, dialog, R.layout.dialog_one, new OnDialogClickListener() {
                        @Override
                        public void onClick(int position, String json, int code) {
                            dialog.dismiss();
                            // Only rows with a non-empty songlist_id touch the database; other
                            // rows are just removed from the visible list below.
                            if (dataSource.get(i).getSonglist_id() != null && !dataSource.get(i).getSonglist_id().equals("")) {
                                //从数据库的歌单中删除该歌曲
                                com.drarifen.customlibrary.db.dao.SongBean songBean = new com.drarifen.customlibrary.db.dao.SongBean();
                                songBean.setSonglist_id(dataSource.get(i).getSonglist_id());
                                // Among the stored rows for this song, the loop prefers the one
                                // whose songlist_id matches the playing song. For example, with
                                // three rows and no match, j reaches 2 and picks row 0, and the
                                // playing song takes that songlist_id. With an empty result, the
                                // loop does not run and the bean holding only songlist_id is
                                // deleted.
                                List<com.drarifen.customlibrary.db.dao.SongBean> list = SongUtil.queryOne(activity, dataSource.get(i).getSong_id(), dataSource.get(i).getSonglist_id());
                                for (int j = 0; j < list.size(); j++) {
                                    if (list.get(j).getSonglist_id().equals(MusicUtil.songBean.getSonglist_id())) {
                                        //如果搜索到和正在播放音乐相同的歌单id，则优先使用该歌单
                                        songBean = list.get(j);
                                        break;
                                    } else {
                                        if (j == list.size() - 1) {
                                            //遍历完未搜到和正在播放音乐相同的歌单id，则使用第一首，同时将播放音乐歌单id设为第一首歌的歌单id避免循环删除
                                            songBean = list.get(0);
                                            MusicUtil.songBean.setSonglist_id(songBean.getSonglist_id());
                                        }
                                    }
                                }
                                SongUtil.delete(activity, songBean);
                                getCollectSongNum(dataSource.get(i).getSonglist_id());
                            }

                            // i is the position captured at bind time; the full refresh rebinds
                            // every row so the following rows get listeners with their new
                            // positions.
                            dataSource.remove(i);
                            notifyDataSetChanged();
                        }
                    }, "确认从歌单中移除收藏的歌曲“" + dataSource.get(i).getSong_name() + "”？");
                    dialog.show();
                }
            });
        }

    }

    /**
     * 更新收藏歌单的歌曲数量
     * */
    private void getCollectSongNum(String songlist_id) {
        // First looks the playlist up with queryTwo. When found with type 0, num becomes the count
        // of songs now stored for it, or 0 when that query returns null; other types are left as
        // they are. If queryTwo finds nothing, queryOne's first entry has num lowered by one, for
        // example 5 to 4.
        LogUtil.log("song",new Gson().toJson(songlist_id));
        List<CollectBean> beanList = CollectUtil.queryTwo(activity, songlist_id);
        if (beanList != null && !beanList.isEmpty()) {
            if (beanList.get(0).getType() == 0) {
                List<com.drarifen.customlibrary.db.dao.SongBean> songBeanList = SongUtil.query(activity, songlist_id);
                if (songBeanList != null && !beanList.isEmpty()) {
                    beanList.get(0).setNum((long) songBeanList.size());
                    CollectUtil.update(activity, beanList.get(0));
                } else {
                    beanList.get(0).setNum(0L);
                    CollectUtil.update(activity, beanList.get(0));
                }
            }
        } else {
            List<CollectBean> collectBeanList = CollectUtil.queryOne(activity, songlist_id);
            if (collectBeanList != null && !collectBeanList.isEmpty()) {
                long num = collectBeanList.get(0).getNum() - 1;
                collectBeanList.get(0).setNum(num);
                CollectUtil.update(activity, collectBeanList.get(0));
            }
        }
    }

    /**
     * Does not refresh the list; only rows bound after this call use the new modes.
     */
    public void setInfo(boolean isEdit, boolean isAddAll) {
        this.isEdit = isEdit;
        this.isAddAll = isAddAll;
    }

    /**
     * The delete icon's visibility is decided in onBind, so every row is redrawn.
     */
    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;

        notifyDataSetChanged();
    }

    @Override
    public int setLayoutId() {
        return R.layout.item_song;
    }


    class Holder extends BaseRecycleHolder {

        View content_view;
        ImageView delete, not_free, not_play, img;
        TextView song, sing;

        public Holder(View view) {
            super(view);
        }
    }
}
