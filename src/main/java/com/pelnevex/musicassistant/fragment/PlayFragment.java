/*
 * Drives the full-screen player. It shows the song held in the shared MusicUtil.songBean, asks
 * MusicService to play or fetch it, and reacts to the service's load, prepare, error and
 * completion callbacks by updating the UI and moving on to the next song. The layout is a vertical
 * scroll view with three pages of equal height, and touch handling snaps it between them. It also
 * has a five-page cycling banner whose swipes pick the previous or next song, and a history list
 * that can replay or remove songs. music() is the entry point after songBean changes, and
 * MusicUtil.song_ids marks the song already prepared so music() can replay it without fetching it
 * again. TimeCountDown timers paired with Handlers refresh progress, retry a stalled load and
 * re-enable lyric auto-follow after a manual seek.
 */
package com.pelnevex.musicassistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarifen.customlibrary.db.dao.SongBean;
import com.drarifen.customlibrary.db.dao.SongHistoryBean;
import com.drarifen.customlibrary.db.dao.SongHistoryUtil;
import com.drarifen.customlibrary.db.dao.SongUtil;
import com.drarifen.customlibrary.entity.CarouselBean;
import com.drarifen.customlibrary.fragment.BaseFragment;
import com.drarifen.customlibrary.interfaces.OnAdapterClickListener;
import com.drarifen.customlibrary.other.banner.CycleViewPagerView;
import com.drarifen.customlibrary.other.banner.ViewFactory;
import com.drarifen.customlibrary.record.ContactRecord;
import com.drarifen.customlibrary.util.DisplayUtil;
import com.drarifen.customlibrary.util.GildeUtil;
import com.drarifen.customlibrary.util.LogUtil;
import com.drarifen.customlibrary.util.TimeCountDown;
import com.drarifen.customlibrary.util.ToastUtil;
import com.drarifen.customlibrary.util.ViewUtil;
import com.google.gson.Gson;
import com.hw.lrcviewlib.ILrcViewSeekListener;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.CollectActivity;
import com.pelnevex.musicassistant.activity.PlayFragmentActivity;
import com.pelnevex.musicassistant.activity.SerachPageActivity;
import com.pelnevex.musicassistant.activity.ShareActivity;
import com.pelnevex.musicassistant.adapter.SongAdapter;
import com.pelnevex.musicassistant.model.MineScrollView;
import com.pelnevex.musicassistant.util.DefaultLrcRowsParser;
import com.pelnevex.musicassistant.util.MediaNotificationService;
import com.pelnevex.musicassistant.util.MusicService;
import com.pelnevex.musicassistant.util.MusicUtil;
import com.pelnevex.musicassistant.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayFragment extends BaseFragment implements View.OnClickListener {

    private String action;
    private View vp_view;
    private View sv_view;
    private View move_view;
    private View two;
    private View three;
    private View four;
    private MineScrollView sv;
    private RecyclerView rv;
    private LrcView lrc;
    private ProgressBar pb;
    private ImageView img;
    private ImageView imgs;
    private TextView song;
    private TextView sing;
    private TextView time;
    private TextView time_all;
    private ImageView link;
    private ImageView sche;
    private ImageView before;
    private ImageView starts;
    private ImageView after;
    private ImageView share;
    private SeekBar seek;

    private CheckBox collect;
    private View control;
    private View bg_view;
    private View bg;
    private CycleViewPagerView banner;

    private ImageView background;

    private TextView songs;
    private TextView sings;
    private ImageView shares;
    private CheckBox collects;

    private ImageView base_back;

    private SongAdapter collectSongListAdapter;

    /**
     * Handles the ticks of prepareTimeCountDown. A message with what 0 while the spinner is still
     * visible means the song is still loading. The first such message sets isRetry and calls
     * music() again for the same song. The next one replaces songBean with the song
     * getComplateSong picks and clears the flag, so stalls alternate between one retry and one
     * skip. Once the spinner is gone, the countdown is cancelled and the flag reset.
     */
    private Handler retryPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                if (pb.getVisibility() == View.VISIBLE) {
                    if (isRetry) {
                        MusicUtil.songBean = MusicUtil.getComplateSong(activity, MusicUtil.songBean, true);
                        isRetry = false;
                    } else {
                        isRetry = true;
                    }
                    music();
                } else {
                    isRetry = false;
                    prepareTimeCountDown.cancel();
                }
            } else {
                if (pb.getVisibility() == View.GONE) {
                    isRetry = false;
                    prepareTimeCountDown.cancel();
                }
            }
        }
    };
    /**
     * Set after the first retry of a stalled song, so the following stall skips instead of
     * retrying again.
     */
    private boolean isRetry = false;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_play;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void initData(String url, String data) {

    }

    /**
     * Order matters here. setView computes height before scrollY(height) opens the middle page.
     * The song is loaded into MusicUtil before initControl registers the service callback.
     * initChange builds the banner views before music() fills them through setBanner.
     */
    @Override
    public void onBegin() {
        base_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        setView();
        initThree();
        initTouch();
        scrollY(height);
        vp_view.setVisibility(View.VISIBLE);
        bg_view.setVisibility(View.GONE);

        MusicUtil.getSongBean(activity);
        initControl();
        initChange();

        music();
    }

    /**
     * Restarts playback for whatever MusicUtil.songBean now holds. It first clears the time labels
     * and seek bar, shows the spinner, cancels the progress timer and refreshes the banner and
     * header text. If song_ids already equals this song's id and canPlay accepts it, the song was
     * prepared before and is played with its lyrics. Otherwise the player is paused and
     * MusicService.getMusic fetches the song, and the outcome arrives later in musicLoad. A null
     * song ends playback with a toast instead.
     */
    public void music() {
        if (MusicUtil.songBean == null) {
            ToastUtil.show("播放列表没有歌曲了");
            MusicUtil.playEnd();
            return;
        }
        pb.setVisibility(View.VISIBLE);
        starts.setVisibility(View.GONE);
        time.setText("00:00");
        time_all.setText("00:00");
        seek.setProgress(0);

        if (timeCountDown != null) {
            timeCountDown.cancel();
        }
        updatePlayStatus();
        if (loadTime != null) {
            loadTime.cancel();
        }
        setBanner();
        setBackground();

        if (MusicUtil.song_ids.equals(MusicUtil.songBean.getSong_id()) && MusicUtil.canPlay(MusicUtil.songBean)) {
            MusicService.play(MusicUtil.songBean);
            MusicService.getLrc(MusicUtil.songBean);
            PlayFragmentActivity.loadWeb();
        } else {
            AppContext.mediaPlayer.pause();
            pb.setVisibility(View.VISIBLE);
            starts.setVisibility(View.GONE);
            MusicService.getMusic();
        }
    }

    /**
     * Fills the header with the current song's cover (corners rounded by 10 dp), title and singer,
     * and syncs the collect box without a toast.
     */
    private void setBackground() {
        if (MusicUtil.songBean == null){
            return;
        }
        GildeUtil.showArc(AppContext.mContext, MusicUtil.songBean.getPic_url(), img, DisplayUtil.dp2px(activity, 10));
        song.setText(MusicUtil.songBean.getSong_name());
        sing.setText(MusicUtil.songBean.getSinger_name());
        setCb(collect, false);
    }

    /**
     * Movement in pixels, on both axes, below which a banner touch counts as a tap rather than a
     * drag.
     */
    private static final float MIN_OFFSET = 8;
    private float startX;
    private float startY;
    private float offsetX;
    private float offsetY;
    private List<View> views;

    private void initChange() {
        banner = (CycleViewPagerView) getChildFragmentManager().findFragmentById(R.id.banner);
        banner.setCycle(true);
        banner.setScrollable(true);
        banner.setIndicatorDrawable(R.drawable.dot_w, R.drawable.dot_r);
        banner.setIndicatorCenter();
        // Horizontal drags are left to the pager, which changes songs. A mostly vertical drag is
        // passed to scroll() as its drag distance rather than a scroll offset. Because of that,
        // only downward drags (positive offsetY) can land in the ranges scroll() acts on.
        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean result = false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        offsetX = event.getX() - startX;
                        offsetY = event.getY() - startY;
                        //X轴移动距离不足 则判断为点击
                        if (Math.abs(offsetX) < MIN_OFFSET && Math.abs(offsetY) < MIN_OFFSET) {
                            return false;
                        }
                        //若X轴偏移大于Y轴不操作
                        if (Math.abs(offsetX) > Math.abs(offsetY)) {
                            return false;
                        }
                        scroll((int) offsetY, newY < oldY, true);
                        result = true;
                        break;
                }
                return result;
            }
        });
        // Five identical pages are built for three data entries. The page-change handler below
        // treats positions 1 and views.size() - 2 (that is, 3) as the two ends of the cycle.
        views = new ArrayList<>();
        views.add(ViewFactory.getView(activity, R.layout.include_playvp));
        for (int i = 0; i < 3; i++) {
            views.add(ViewFactory.getView(activity, R.layout.include_playvp));
        }
        views.add(ViewFactory.getView(activity, R.layout.include_playvp));
        List<CarouselBean> data = new ArrayList<>();
        data.add(new CarouselBean(""));
        data.add(new CarouselBean(""));
        data.add(new CarouselBean(""));
        banner.setData(views, data, null);

        setBanner();
        // Runs when the pager reports a page change. Jumps between 1 and 3 are wraps of the cycle
        // and are read in reverse: 1→3 steps back and 3→1 steps forward. Any other change steps
        // forward when the index grows. For example, current 2 and new 3 calls getSong(..., true)
        // for the next song. isNext is cleared before stepping back. The new index is stored, then
        // music() starts the chosen song.
        banner.setCurHandle(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int newPosition = banner.getCurrentPostion();
                if (newPosition == currentPosition) {
                    return;
                }
                if (newPosition == views.size() - 2 && currentPosition == 1) {
                    MusicUtil.isNext = false;
                    MusicUtil.songBean = MusicUtil.getSong(activity, MusicUtil.songBean, false);
                } else if (newPosition == 1 && currentPosition == views.size() - 2) {
                    MusicUtil.songBean = MusicUtil.getSong(activity, MusicUtil.songBean, true);
                } else {
                    if (newPosition > currentPosition) {
                        MusicUtil.songBean = MusicUtil.getSong(activity, MusicUtil.songBean, true);
                    } else {
                        MusicUtil.isNext = false;
                        MusicUtil.songBean = MusicUtil.getSong(activity, MusicUtil.songBean, false);
                    }
                }
                LogUtil.log("viewpager", currentPosition + "**" + newPosition);
                currentPosition = newPosition;
                music();
            }
        });

    }

    /**
     * Banner page showing the current song. It starts at 1 and is updated only by the page-change
     * handler.
     */
    private int currentPosition = 1;

    /**
     * Redraws the current page and both neighbours; call it after songBean or currentPosition
     * changes.
     */
    private void setBanner() {
        setbanners(currentPosition);
        setMore();
    }

    /**
     * Initialized from the current song when the fragment object is created, so MusicUtil.songBean
     * must already be set by then. setCb later overwrites it with the list id of a collection
     * entry that no longer exists.
     */
    private String songlist_id = MusicUtil.songBean.getSonglist_id();

    /**
     * Fills the page after currentPosition with MusicUtil.getNext and the page before it with
     * getBefore, mapping 4 to 1 and 1 to 0. Example: at position 1 the next song goes to page 2
     * and the previous to page 0; at 3 they go to pages 4 and 2.
     */
    private void setMore() {
        morebanners(currentPosition == 4 ? 1 : currentPosition + 1, MusicUtil.getNext(MusicUtil.songBean));
        morebanners(currentPosition == 1 ? 0 : currentPosition - 1, MusicUtil.getBefore(MusicUtil.songBean));
    }

    /**
     * Falls back to the current song when there is no neighbour, so that page repeats the current
     * song; it does nothing if both are null. This SongBean is the app's entity type, not the
     * database SongBean used for collections.
     */
    private void morebanners(int position, com.pelnevex.musicassistant.entity.SongBean bean) {
        if (bean == null) {
            bean = MusicUtil.songBean;
        }
        if (bean == null) {
            return;
        }

        View view = views.get(position);
        TextView song = view.findViewById(R.id.song);
        song.setText(bean.getSong_name());
        TextView sing = view.findViewById(R.id.sing);
        sing.setText(bean.getSinger_name());
        ImageView img = view.findViewById(R.id.img);
        GildeUtil.showArc(AppContext.mContext, bean.getPic_url(), img, DisplayUtil.dp2px(AppContext.mContext, 10));
        setCb(view.findViewById(R.id.collect), false);
    }

    /**
     * Binds the current song to one banner page. It keeps references to that page's collect box,
     * labels and share button in the collects, songs, sings and shares fields, so setCb, onResume
     * and save can update them later.
     */
    private void setbanners(int position) {
        if (MusicUtil.songBean == null){
            return;
        }
        View view = views.get(position);
        collects = view.findViewById(R.id.collect);
        songs = view.findViewById(R.id.song);
        songs.setText(MusicUtil.songBean.getSong_name());
        sings = view.findViewById(R.id.sing);
        sings.setText(MusicUtil.songBean.getSinger_name());
        shares = view.findViewById(R.id.share);
        // Tapping the singer opens search prefilled with that name (request code 7); a missing or
        // empty name does nothing.
        sings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MusicUtil.songBean.getSinger_name() != null && !MusicUtil.songBean.getSinger_name().equals("")) {
                    Intent intent = new Intent(activity, SerachPageActivity.class);
                    intent.putExtra("input", MusicUtil.songBean.getSinger_name());
                    startActivityForResult(intent, 7);
                }
            }
        });
        // Request code 6, with the same extras the share button sends in onClick.
        shares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(
                        new Intent(activity, ShareActivity.class)
                                .putExtra("type", 1)
                                .putExtra("title", MusicUtil.songBean.getSong_name())
                                .putExtra("content", MusicUtil.songBean.getSinger_name())
                                .putExtra("url", MusicUtil.songBean.getLink())
                                .putExtra("music", MusicUtil.songBean.getStream_url())
                                .putExtra("img", MusicUtil.songBean.getPic_url()), 6);
            }

        });
        imgs = view.findViewById(R.id.img);
        GildeUtil.showArc(AppContext.mContext, MusicUtil.songBean.getPic_url(), imgs, DisplayUtil.dp2px(AppContext.mContext, 10));
        setCb(collects, false);

        // CompoundButton flips its checked state before this listener runs, so the first line
        // undoes that and the box again shows the state before the tap. If the song is not
        // collected, CollectActivity opens (request 1) to pick a list, and onActivityResult
        // handles the result. If it is collected, the stored collectSongBean is deleted, that
        // list's count is refreshed and the boxes resync with a toast.
        collects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collects.setChecked(!collects.isChecked());
                if (!collects.isChecked()) {
                    Intent intent = new Intent(activity, CollectActivity.class);
                    startActivityForResult(intent, 1);
                } else {
                    SongUtil.delete(activity, collectSongBean);
                    MusicUtil.getCollectSongNum(collectSongBean.getSonglist_id(), "");
                    setCb(collects, true);
                }
            }
        });
    }

    /**
     * Database record for the current song's collection: the first match from getCollectStatus, or
     * null when the song is not collected. onActivityResult may create one to carry the chosen
     * list id into save().
     */
    private SongBean collectSongBean;

    /**
     * Re-reads the collection status and sets both the given box and the header box collect to
     * match, so the banner page and header stay in step. When no record exists, the last known
     * list id is kept in songlist_id before collectSongBean is cleared. toast chooses whether the
     * collected or removed message is shown.
     */
    private void setCb(CheckBox cb, boolean toast) {
        List<SongBean> songBeans = MusicUtil.getCollectStatus(activity);
        if (songBeans == null || songBeans.isEmpty()) {
            cb.setChecked(false);
            collect.setChecked(false);
            if (collectSongBean != null) {
                songlist_id = collectSongBean.getSonglist_id();
            }
            collectSongBean = null;
            if (toast) {
                ToastUtil.show("已取消收藏");
            }
        } else {
            cb.setChecked(true);
            collect.setChecked(true);
            collectSongBean = songBeans.get(0);
            if (toast) {
                ToastUtil.show("已收藏");
            }
        }
    }

    /**
     * Shows the stop icon only while the player is actually playing. It shows the start icon
     * otherwise, including when no player exists.
     */
    private void updatePlayStatus() {
        if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
            starts.setImageResource(R.mipmap.stop);
        } else {
            starts.setImageResource(R.mipmap.start);
        }
    }

    /**
     * Only request 1 with RESULT_OK is handled, and the returned id names the list to collect
     * into. An empty or missing id shows a failure toast; otherwise the id is stored on
     * collectSongBean, created if needed, and save() writes it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String id = data.getStringExtra("id");
            if (id == null || id.equals("")) {
                ToastUtil.show("收藏失败，请重新尝试");
            } else {
                if (collectSongBean == null) {
                    collectSongBean = new SongBean();
                }
                collectSongBean.setSonglist_id(id);
                save();
            }
        }
    }

    /**
     * Parses raw lyric text into rows with DefaultLrcRowsParser and hands them to the lyric view.
     * Null or empty text leaves the previous lyrics in place.
     */
    private void initTwo(String str) {
        if (str == null || str.equals("")) {
            return;
        }
        LrcDataBuilder builder = new LrcDataBuilder();
        List<LrcRow> list = builder.Build(str, new DefaultLrcRowsParser());
        lrc.setLrcData(list);

    }

    /**
     * Builds the history adapter and its click handling once. On every call it then reloads all
     * history rows from SongHistoryUtil and scrolls to MusicUtil.musicPosition, so the third page
     * always shows a fresh list.
     */
    private void initThree() {

        rv.setFocusable(false);

        if (collectSongListAdapter == null) {
            collectSongListAdapter = new SongAdapter();
            collectSongListAdapter.setOnAdapterClickListener(new OnAdapterClickListener<com.pelnevex.musicassistant.entity.SongBean>() {
                @Override
                public void setOnItemClick(com.pelnevex.musicassistant.entity.SongBean song, int position) {
                    // Delete taps never remove the last remaining row. If the removed song is the
                    // one playing, MusicUtil.getSong by id picks another song, and music() starts
                    // it before the row leaves history and the adapter.
                    if (song.isDelete()) {
                        if (collectSongListAdapter.dataSource == null || collectSongListAdapter.dataSource.isEmpty()) {
                            return;
                        }
                        if (collectSongListAdapter.dataSource.size() == 1){
                            return;
                        }
                        if (song.getSong_id().equals(MusicUtil.songBean.getSong_id())){
                             MusicUtil.songBean = MusicUtil.getSong(activity, song.getSong_id());
                             music();
                        }

                        SongHistoryUtil.deleteOne(activity, song.getSong_id());
                        collectSongListAdapter.dataSource.remove(position);
                        collectSongListAdapter.notifyDataSetChanged();
                    } else {
                        // A normal tap plays the chosen song, scrolls back to the middle page and
                        // shows its views.
                        MusicUtil.songBean = MusicUtil.getSongs(activity, song);
                        music();
                        scrollY(height);
                        initView(2);
                    }
                }
            });
            collectSongListAdapter.setInfo(true, false);
            collectSongListAdapter.setDelete(true);
            ViewUtil.setRecycle(activity, rv, collectSongListAdapter);
        }
        collectSongListAdapter.clear();
        List<SongHistoryBean> list = SongHistoryUtil.queryAll(activity);
        LogUtil.log("playlist-two", new Gson().toJson(list));
        if (list != null && !list.isEmpty()) {
            collectSongListAdapter.addDataAll(MusicUtil.getSongBean(list));
        }
        rv.getLayoutManager().scrollToPosition(MusicUtil.musicPosition);
    }

    /**
     * Writes collectSongBean through MusicUtil.addCollect, then resyncs the boxes with a toast
     * that reflects the stored result.
     */
    private void save() {
        MusicUtil.addCollect(activity, collectSongBean);
        setCb(collects, true);
    }

    /**
     * Refreshes the play-mode icon and both collect boxes in case another screen changed them.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateSche();
        setCb(collects, false);
        setCb(collect, false);
    }

    /**
     * Offset scroll() last snapped to: 0, height, 2 * height or 3 * height.
     */
    private int curY;
    /**
     * Height of each stacked page, set in setView.
     */
    private int height;

    /**
     * Shows the views that belong to a snapped page. Mode 1 keeps only the controls. Mode 2 adds
     * the pager. Mode 3 hides the controls, shows bg_view and reloads the history list. Any other
     * value changes nothing.
     */
    private void initView(int position) {
        switch (position) {
            case 3:
                control.setVisibility(View.GONE);
                bg_view.setVisibility(View.VISIBLE);
                vp_view.setVisibility(View.GONE);
                initThree();
                break;
            case 2:
                bg_view.setVisibility(View.GONE);
                control.setVisibility(View.VISIBLE);
                vp_view.setVisibility(View.VISIBLE);
                break;
            case 1:
                control.setVisibility(View.VISIBLE);
                bg_view.setVisibility(View.GONE);
                vp_view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Posts the smooth scroll to the scroll view's queue, so it runs after the current pass,
     * including when onBegin calls it before the first layout.
     */
    private void scrollY(final int y) {
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.smoothScrollTo(0, y);
            }
        });
    }

    /**
     * Scroll offsets at touch down and touch up; newY < oldY means the page moved toward the top.
     * Shared by the scroll view, list and banner listeners.
     */
    private int oldY;
    private int newY;

    private void initTouch() {
        // Returns false so the scroll view still does its own scrolling. On release, the offset
        // reached is handed to scroll() to snap to a page.
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.log("TOUCT-SV", "DOWN");
                        oldY = sv.getScrollY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.log("TOUCT-SV", "UP");
                        newY = sv.getScrollY();
                        scroll(newY, newY < oldY, true);
                        break;
                }
                return false;
            }
        });

        // While the lyrics are dragged, the scroll view is told not to intercept, so the lyric
        // list moves instead of the page. On release or cancel the page snaps back to offset 0.
        lrc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        sv.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        scrollY(0);
                        break;
                }
                return false;
            }
        });
        // The list hands the gesture over only when it is already at its top and the page moved
        // up. In that case it snaps through scroll() and consumes the release.
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtil.log("TOUCT-RV", "DOWN");
                        oldY = sv.getScrollY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil.log("TOUCT-RV", "MOVE");
                        LogUtil.log("scrollY", newY + "----------->>rv--" + rv.canScrollVertically(-1));
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil.log("TOUCT-RV", "UP");
                        newY = sv.getScrollY();
                        LogUtil.log("scrollY", newY + "----------->>rv--" + rv.canScrollVertically(-1));
                        if (!rv.canScrollVertically(-1) && oldY > newY) {
                            scroll(newY, newY < oldY, true);
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Set when the target row lies beyond the last visible one, recording the position
     * smoothScrollToPosition is heading to.
     */
    private boolean mShouldScroll;
    private int mToPosition;

    /**
     * Brings position to the top of the list when it can. Example: with first visible row 10 and
     * target 13, movePosition is 3 and the list scrolls by the top of child 3.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见项之后，最后一个可见项之前
            int movePosition = position - firstItem;
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * Distance a release must travel past a page boundary before scroll() commits to the farther
     * page: 100 dp when upperLimit is set, otherwise 0.
     */
    private int minY;

    /**
     * Snaps the scroll view to a page boundary after a release. y is matched against the ranges
     * (0, height), (height, 2 * height) and above 2 * height, and moveY gives the direction that
     * decides which boundary needs minY of travel. Example with height 1000 and minY 300: y 600
     * moving up leaves 400, more than 300, so it snaps to 0 and mode 1. The same y moving down is
     * past 300, so it snaps to 1000 and mode 2. A y of 0 or exactly on a boundary changes nothing.
     */
    private void scroll(int y, boolean moveY, boolean upperLimit) {
        if (upperLimit) {
            minY = DisplayUtil.dp2px(AppContext.mContext, 100);
        } else {
            minY = 0;
        }
        // Once y is more than minY past the first boundary, the controls are hidden right away,
        // before any snap.
        if (y > height + minY) {
            control.setVisibility(View.GONE);
        }
        if (y > 0 && y < height) {
            if (moveY) {
                if (height - y > minY) {
                    curY = 0;
                    scrollY(curY);
                    initView(1);
                } else {
                    curY = height;
                    scrollY(curY);
                    initView(2);
                }
            } else {
                if (y > minY) {
                    curY = height;
                    scrollY(curY);
                    initView(2);
                } else {
                    curY = 0;
                    scrollY(curY);
                    initView(1);
                }
            }
        } else if (y > height && y < height * 2) {
            if (moveY) {
                if (height * 2 - y > minY) {
                    curY = height;
                    scrollY(curY);
                    initView(2);
                } else {
                    curY = height * 2;
                    scrollY(curY);
                    initView(3);
                }
            } else {
                if (y > height + minY) {
                    curY = height * 2;
                    scrollY(curY);
                    initView(3);
                } else {
                    curY = height;
                    scrollY(curY);
                    initView(2);
                }
            }
        } else if (y > height * 2) {
            if (moveY) {
                if (height * 3 - y > minY) {
                    curY = height;
                    scrollY(curY);
                    initView(2);
                } else {
                    curY = height * 3;
                    scrollY(curY);
                    initView(3);
                }
            } else {
                if (y > height * 2 + minY) {
                    curY = height * 3;
                    scrollY(curY);
                    initView(3);
                } else {
                    curY = height;
                    scrollY(curY);
                    initView(2);
                }
            }
        }
    }

    /**
     * Gives the three stacked pages the same height, screen height minus 30 dp, so page tops sit
     * at 0, height and 2 * height; scroll() relies on that spacing.
     */
    private void setView() {
        height = DisplayUtil.heightPixels - DisplayUtil.dp2px(activity, 30);
        minY = DisplayUtil.dp2px(AppContext.mContext, 100);
        ViewUtil.setViewWidthAndHeight(two, 1, 0, height);
        ViewUtil.setViewWidthAndHeight(four, 1, 0, height);
        ViewUtil.setViewWidthAndHeight(three, 1, 0, height);
    }

    /**
     * Handles the messages of resetLrcMoveTimeCountDown; any message turns lyric auto-follow back
     * on.
     */
    private Handler resetIsLrcMoveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLrcMove = true;
        }
    };

    /**
     * False while the user is seeking in the lyrics, so the progress handler does not pull them
     * back to the playing line.
     */
    private boolean isLrcMove = true;

    private void initControl() {
        updateSche();

        lrc.getLrcSetting()
                .setNormalRowColor(getResources().getColor(R.color.colorTextThree))
                .setTimeTextSize(30)
                .setSelectLineColor(getResources().getColor(R.color.colorLine))
                .setSelectLineTextSize(25)
                .setHeightRowColor(getResources().getColor(R.color.colorText))
                .setNormalRowTextSize(DisplayUtil.sp2px(activity, 17))
                .setHeightLightRowTextSize(DisplayUtil.sp2px(activity, 17))
                .setTrySelectRowTextSize(DisplayUtil.sp2px(activity, 17))
                .setTimeTextColor(getResources().getColor(R.color.colorHint))
                .setShowSelectLine(true)
                .setShowTimeText(false)
                .setShowTriangle(true)
                .setMessageColor(getResources().getColor(R.color.colorTextThree))
                .setMessagePaintTextSize(DisplayUtil.sp2px(activity, 17))
                .setTrySelectRowColor(getResources().getColor(R.color.colorText));

        lrc.commitLrcSettings();
        // A manual lyric seek turns off auto-follow and starts a 4 s countdown. Repeated seeks
        // cancel and restart it, so following resumes 4 s after the last seek.
        lrc.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow lrcRow, long streamTime) {
                isLrcMove = false;
                if (resetLrcMoveTimeCountDown == null) {
                    resetLrcMoveTimeCountDown = new TimeCountDown(4000, 1000, resetIsLrcMoveHandler) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                    };
                } else {
                    resetLrcMoveTimeCountDown.cancel();
                }
                resetLrcMoveTimeCountDown.start();
            }
        });

        starts.setOnClickListener(this);
        before.setOnClickListener(this);
        after.setOnClickListener(this);
        sche.setOnClickListener(this);
        share.setOnClickListener(this);
        link.setOnClickListener(this);
        vp_view.setOnClickListener(this);
        // Seeks only when the drag ends, passing the bar's progress straight to
        // MediaPlayer.seekTo. seekTo takes milliseconds, so the bar's progress is expected in
        // milliseconds.
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (AppContext.mediaPlayer != null) {
                    AppContext.mediaPlayer.seekTo(seekBar.getProgress());
                }
            }
        });

        // Callbacks from MusicService, which carry on the load, retry, timer and next-song steps
        // that music() starts.
        MusicService.setMusicCallBack(new MusicUtil.MusicCallBack() {
            @Override
            public void musicLoad(int type) {
                // type 1 means the lyric text has arrived. Any other value is handled as the song
                // details having loaded.
                if (type == 1) {
                    initTwo(MusicUtil.lrc);
                } else {
                    if (MusicUtil.songBean == null){
                        return;
                    }
                    PlayFragmentActivity.loadWeb();
                    // A song canPlay rejects clears song_ids and stops the spinner. An already
                    // prepared song restarts the progress timer (10 minutes, 500 ms steps) and
                    // syncs the seek bar. Otherwise the 5 s prepare countdown starts, and its
                    // handler retries or skips if the spinner is still showing.
                    if (!MusicUtil.canPlay(MusicUtil.songBean)) {
                        MusicUtil.song_ids = "";
                        pb.setVisibility(View.GONE);
                        starts.setVisibility(View.VISIBLE);
                        updatePlayStatus();
                    } else {
                        if (MusicUtil.song_ids.equals(MusicUtil.songBean.getSong_id())) {
                            if (timeCountDown == null) {
                                timeCountDown = new TimeCountDown(1000 * 60 * 10, 500, handler);
                            } else {
                                timeCountDown.cancel();
                            }
                            timeCountDown.start();
                            pb.setVisibility(View.GONE);
                            starts.setVisibility(View.VISIBLE);
                            updatePlayStatus();
                            seek.setProgress(AppContext.mediaPlayer.getCurrentPosition());
                        } else {
                            if (prepareTimeCountDown == null) {
                                prepareTimeCountDown = new TimeCountDown(5000, 1000, retryPlayHandler);
                            } else {
                                prepareTimeCountDown.cancel();
                            }
                            prepareTimeCountDown.start();
                        }

                    }
                }
            }

            @Override
            public void musicPrepared() {
                MusicService.getLrc(MusicUtil.songBean);
                GildeUtil.showBlue(AppContext.mContext, MusicUtil.songBean.getPic_url(), background);
                setBackground();
                setBanner();
                MusicUtil.song_ids = MusicUtil.songBean.getSong_id();
                pb.setVisibility(View.GONE);
                starts.setVisibility(View.VISIBLE);
                updatePlayStatus();
                if (timeCountDown == null) {
                    timeCountDown = new TimeCountDown(1000 * 60 * 10, 500, handler);
                } else {
                    timeCountDown.cancel();
                }
                timeCountDown.start();
                if (collectSongListAdapter != null) {
                    collectSongListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void musicError() {
                updatePlayStatus();
                MusicUtil.setMusicError();
            }

            @Override
            public void musicCompletion() {
                MusicUtil.songBean = MusicUtil.getComplateSong(activity, MusicUtil.songBean, true);
                music();
            }

            @Override
            public void musicUpdate(int cur) {
            }
        });
    }

    /**
     * Play-mode icon: 0 shows cycle, 1 shows random, and any other value shows songone.
     */
    private void updateSche() {
        if (MusicUtil.sche == 0) {
            sche.setImageResource(R.mipmap.cycle);
        } else if (MusicUtil.sche == 1) {
            sche.setImageResource(R.mipmap.random);
        } else {
            sche.setImageResource(R.mipmap.songone);
        }
    }

    private long cur_time = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share:
                startActivityForResult(
                        new Intent(activity, ShareActivity.class)
                                .putExtra("type", 1)
                                .putExtra("title", MusicUtil.songBean.getSong_name())
                                .putExtra("content", MusicUtil.songBean.getSinger_name())
                                .putExtra("url", MusicUtil.songBean.getLink())
                                .putExtra("music", MusicUtil.songBean.getStream_url())
                                .putExtra("img", MusicUtil.songBean.getPic_url()), 6);
                break;
            // Pauses playback before the host activity switches to fragment 1.
            case R.id.link:
                if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
                    AppContext.mediaPlayer.pause();
                }
                PlayFragmentActivity.showFragment(1);
                break;
            // Tapping the pager area moves to the top page in mode 1.
            case R.id.vp_view:
                scrollY(0);
                initView(1);
                break;
            // Steps the play mode 0→1→2→0, saves it in the stored ContactRecord and reads
            // MusicUtil.sche back from storage. The neighbour pages are then redrawn because next
            // and previous depend on the mode.
            case R.id.sche:
                ContactRecord cr = SpUtil.get();
                if (MusicUtil.sche == 0) {
                    cr.setMusicType(1);
                    sche.setImageResource(R.mipmap.random);
                } else if (MusicUtil.sche == 1) {
                    cr.setMusicType(2);
                    sche.setImageResource(R.mipmap.songone);
                } else {
                    cr.setMusicType(0);
                    sche.setImageResource(R.mipmap.cycle);
                }
                SpUtil.save(cr);
                MusicUtil.sche = SpUtil.get().getMusicType();
                setMore();
                break;
            // isNext is cleared before stepping back, as in the banner handler.
            case R.id.before:
                MusicUtil.isNext = false;
                MusicUtil.songBean = MusicUtil.getSong(activity, MusicUtil.songBean, false);
                music();
                break;
            // Toggles playback. If start() leaves the player not playing, MusicUtil.startMusic is
            // used instead, and the progress timer restarts on resume. The notification service is
            // then told to update; from API 26 it is started with startForegroundService.
            case R.id.starts:
                if (AppContext.mediaPlayer != null) {
                    if (AppContext.mediaPlayer.isPlaying()) {
                        AppContext.mediaPlayer.pause();
                    } else {
                        AppContext.mediaPlayer.start();
                        if (!AppContext.mediaPlayer.isPlaying()) {
                            MusicUtil.startMusic();
                        }
                        if (timeCountDown != null) {
                            timeCountDown.cancel();
                            timeCountDown.start();
                        }
                    }
                }
                updatePlayStatus();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    activity.startForegroundService(new Intent(activity, MediaNotificationService.class).putExtra("isUpdate", true));
                } else {
                    activity.startService(new Intent(activity, MediaNotificationService.class).putExtra("isUpdate", true));
                }
                break;
            // Steps forward with getSong(..., true) and leaves isNext untouched.
            case R.id.after:
                MusicUtil.songBean = MusicUtil.getSong(activity, MusicUtil.songBean, true);
                music();
                break;
        }
    }

    /**
     * Progress timer, created with handler for 10 minutes in 500 ms steps.
     */
    private TimeCountDown timeCountDown;
    private TimeCountDown loadTime;
    /**
     * Load-stall timer, created with retryPlayHandler for 5 s in 1 s steps.
     */
    private TimeCountDown prepareTimeCountDown;
    /**
     * Lyric auto-follow timer, created with resetIsLrcMoveHandler for 4 s.
     */
    private TimeCountDown resetLrcMoveTimeCountDown;

    /**
     * On a message with what 0, clears cur_time and asks MusicService to fetch the song again.
     */
    private Handler loadHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                cur_time = 0;
                MusicService.getMusic();
            }
        }
    };
    private TextView add;

    private String loadSong_id = "";

    /**
     * Progress tick. When a player exists, it passes the time labels, seek bar, lyric view,
     * spinner and play button to MusicUtil.initMusicControl and refreshes the play icon. While
     * playing, it moves the lyrics to the current position unless a recent manual seek turned off
     * isLrcMove.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppContext.mediaPlayer != null) {
                MusicUtil.initMusicControl(time, time_all, seek, lrc, pb, starts);
                updatePlayStatus();
            }
            //得到当前播放时间
            if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
                if (isLrcMove) {
                    lrc.seekLrcToTime(AppContext.mediaPlayer.getCurrentPosition());
                }
            }
        }
    };
}
