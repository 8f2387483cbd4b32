/*
 * Runs the full-screen player for the song held in MusicUtil.songBean, driving the shared
 * AppContext.mediaPlayer through MusicService. Three stacked panels inside one scroll view
 * (lyrics, the main swipeable cover pager with controls, and the play-history list) are each one
 * screen tall, and touch handlers snap the scroll view between them. music() is the entry point
 * for every song change: it resets the UI and either replays the already prepared track or asks
 * MusicService to fetch a new one. MusicService then reports back through the callback set in
 * initControl (musicLoad, musicPrepared, musicCompletion, musicError), which starts the progress
 * ticker or the retry countdown. A WebView overlay shows the song's source page and opens by
 * itself while the stored first-run flag is set.
 */
package com.pelnevex.musicassistant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drarifen.customlibrary.activity.BaseActivity;
import com.drarifen.customlibrary.db.dao.SongHistoryBean;
import com.drarifen.customlibrary.db.dao.SongHistoryUtil;
import com.drarifen.customlibrary.db.dao.SongUtil;
import com.drarifen.customlibrary.entity.CarouselBean;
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
import com.pelnevex.musicassistant.adapter.SongAdapter;
import com.pelnevex.musicassistant.entity.MusicJsBean;
import com.pelnevex.musicassistant.entity.SongBean;
import com.pelnevex.musicassistant.model.MineScrollView;
import com.pelnevex.musicassistant.util.DefaultLrcRowsParser;
import com.pelnevex.musicassistant.util.MediaNotificationService;
import com.pelnevex.musicassistant.util.MusicService;
import com.pelnevex.musicassistant.util.MusicUtil;
import com.pelnevex.musicassistant.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class PlaysActivity extends BaseActivity implements View.OnClickListener {
    /**
     * starts is the play/pause button; music() hides it while the spinner pb is visible, and it is
     * shown again once the track is prepared or found unplayable.
     */
    private ImageView img,starts,before,after,sche,link,shares,imgs,background,share,base_back,link_close;
    private RecyclerView rv;
    private TextView time, time_all, song, sing,sings,songs,link_title,add;
    private MineScrollView sv;
    /**
     * timeCountDown messages handler every 500 ms over at most 600000 ms to refresh progress and
     * lyrics. prepareTimeCountDown (5000 ms, 1000 ms steps) messages retryPlayHandler while a
     * newly requested song is still preparing.
     */
    private TimeCountDown timeCountDown,prepareTimeCountDown;
    /**
     * Scroll-view offset when a touch goes down; compared with newY on release to tell whether the
     * user dragged toward the top.
     */
    private int oldY;
    private int newY;
    /**
     * Set only by smoothMoveToPosition when the target row lies past the last visible row.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    private ProgressBar pb;
    private SeekBar seek;
    private String action;
    /**
     * Receives the prepare countdown's messages. For what 0, a still-visible spinner means the
     * song has not prepared. The first time this happens, isRetry is set and music() retries the
     * same song. The second time, the song is swapped via getComplateSong and isRetry is cleared.
     * Example: two countdowns expire in a row, so the first retries song A and the second moves to
     * the following song. Once the spinner is gone, playback has started, so the countdown is
     * cancelled.
     */
    private android.os.Handler retryPlayHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (pb.getVisibility() == View.VISIBLE) {
                        if (isRetry) {
                            MusicUtil.songBean = MusicUtil.getComplateSong(PlaysActivity.this, MusicUtil.songBean, true);
                            isRetry=false;
                        }else{
                            isRetry=true;
                        }
                        music();
                    } else {
                        isRetry=false;
                        prepareTimeCountDown.cancel();
                    }
                    break;
                default:
                    if (pb.getVisibility() == View.GONE) {
                        isRetry=false;
                        prepareTimeCountDown.cancel();
                    }
                    break;
            }
        }
    };
    /**
     * Alternates between a plain retry and moving on to another song; see retryPlayHandler.
     */
    private boolean isRetry=false;
    private View three,two,four,control;
    /**
     * One panel's height: screen height minus 30 dp, set in setView. The snap points used by
     * scroll() are multiples of it: 0 shows lyrics, height shows the main pager, and 2*height
     * shows the history list.
     */
    private int height;
    private LrcView lrc;
    private TimeCountDown resetLrcMoveTimeCountDown;
    /**
     * True while lyrics should follow playback. A user drag on the lyrics clears it, so the ticker
     * does not yank the view back while the user is reading.
     */
    private boolean isLrcMove = true;
    /**
     * Any message restores lyric following; resetLrcMoveTimeCountDown is the only sender set up
     * here.
     */
    private Handler resetIsLrcMoveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLrcMove = true;
        }
    };
    /**
     * Pages of the cycling banner, all the same layout, indexed 0..4. currentPosition (1..3) holds
     * the current song, and morebanners fills its neighbours, including the edge pages 0 and 4.
     */
    private List<View> views;
    private CycleViewPagerView banner;
    /**
     * Touch-down point on the banner; the offsets at release decide whether a gesture was a
     * vertical swipe.
     */
    private float startY;
    private float startX;
    private float offsetY;
    private long cur_time=0L;
    private int curY;
    /**
     * A message with what 0 clears cur_time and asks MusicService to fetch the current song again.
     */
    private Handler loadHandle=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    cur_time=0L;
                    MusicService.getMusic();
                    break;
            }
        }
    };
    private String loadSong_id="";
    /**
     * Minimum drag distance in pixels before a snap changes panels. It defaults to 100 dp, and
     * scroll() resets it to 0 when called with isSv false.
     */
    private int minY;
    private float offsetX;
    private SongAdapter collectSongListAdapter;
    private static final float MIN_OFFSET = 8f;
    private CheckBox collects,collect;
    private View link_view,bg,vp_view,bg_view,sv_view;
    private WebView link_web;
    /**
     * True between onStart and onStop. It is public and static so other classes can tell whether
     * this screen is visible.
     */
    public static boolean isShow=true;
    /**
     * Banner page index showing the current song; it starts at the first real page.
     */
    private int currentPosition=1;
    /**
     * Collection record the current song belongs to, as picked by setCb. It is the target when
     * un-collecting and carries the chosen songlist id when adding.
     */
    private com.drarifen.customlibrary.db.dao.SongBean collectSongBean;
    /**
     * Places neighbour songs computed on background threads by setMore; the Handler runs on the
     * thread that created it, so the views are touched there. what 1 is the next song, written to
     * the page after currentPosition (4 wraps to 1). Any other value is the previous song, written
     * to the page before it (1 goes to 0). Example: with currentPosition 2, the next song goes to
     * page 2+1=3 and the previous song to page 1.
     */
    private Handler moreBannersHandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                   morebanners(currentPosition==4?1:currentPosition+1,(SongBean) msg.obj);
                    break;
                default:
                    morebanners(currentPosition==1?0:currentPosition-1,(SongBean) msg.obj);
                    break;
            }
        }
    };


    /**
     * Order matters here. isFirst is loaded before initControl reaches initLinkView, which reads
     * it. setView sizes the panels before scrollY(height) snaps to the main pager. The current
     * song is loaded and the MusicService callback registered before music() requests playback, so
     * the service's replies are handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutId(R.layout.activity_players);
        MusicUtil.isFirst= SpUtil.get().isOpen();
        base_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finishView();
            }
        });
        setView();
        initThree();

        initTouch();

        scrollY(height);
        vp_view.setVisibility(View.VISIBLE);
        bg_view.setVisibility(View.GONE);

        MusicUtil.getSongBean(this);
        initControl();
        initChange();
        music();
    }

    /**
     * Pauses and destroys the WebView before finishing. WebView.pauseTimers acts on every WebView
     * in the process, not only this one.
     */
    private void finishView() {
        link_web.reload();
        link_web.pauseTimers();
        link_web.onPause();
        link_web.destroy();
        finish();
    }

    /**
     * Shows the loading state and stops the old progress ticker, so a previous song cannot
     * overwrite the fresh 00:00 labels. Then it refreshes the banner and cover. The rest happens
     * asynchronously through the MusicService callback.
     */
    public void music() {
        // An empty queue ends playback instead of loading anything.
        if (MusicUtil.songBean == null) {
            ToastUtil.show("播放列表没有歌曲了");
            MusicUtil.playEnd();
            return;
        }
        link_title.setText("来自第三方网站");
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
        // song_ids is set in musicPrepared, so equality means the player already holds this
        // prepared track. Example: after pausing song X and reopening it, play resumes without
        // refetching. musicLoad clears song_ids for unplayable songs, which forces the fetch path.
        if (MusicUtil.song_ids.equals(MusicUtil.songBean.getSong_id())&&MusicUtil.canPlay(MusicUtil.songBean)) {
            MusicService.play(MusicUtil.songBean);
            MusicService.getLrc(MusicUtil.songBean);
        } else {

            try {
                // The first request lazily creates the shared player and starts MusicService. From
                // Android 8.0 a service started this way must call startForeground shortly after
                // starting.
                if (AppContext.mediaPlayer == null) {
                    AppContext.mediaPlayer = new MediaPlayer();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(new Intent(this, MusicService.class));
                    } else {
                        startService(new Intent(this, MusicService.class));
                    }
                }
                // Stops the previous track so it does not keep playing while the new one is
                // fetched; musicLoad and musicPrepared take over from here.
                AppContext.mediaPlayer.pause();
                pb.setVisibility(View.VISIBLE);
                starts.setVisibility(View.GONE);
                MusicService.getMusic();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Shows the current song's cover and titles in the main control area; it does nothing when no
     * song is set.
     */
    private void setBackground() {
        if (MusicUtil.songBean==null){
            return;
        }
        GildeUtil.showArc(AppContext.mContext, MusicUtil.songBean.getPic_url(), img, DisplayUtil.dp2px(this, 10));
        song.setText(MusicUtil.songBean.getSong_name());
        sing.setText(MusicUtil.songBean.getSinger_name());
    }

    /**
     * Sets up the cycling pager, installs the vertical-swipe shortcut, and turns page changes into
     * previous/next song changes.
     */
    private void initChange() {
        banner = (CycleViewPagerView) getSupportFragmentManager().findFragmentById(R.id.banner);
        banner.setCycle(true);
        banner.setScrollable(true);
        banner.setIndicatorDrawable(R.drawable.dot_w, R.drawable.dot_r);
        banner.setIndicatorCenter();


        // Five identical pages: the three real ones plus one page on each side that the cycling
        // banner uses when it wraps.
        views = new ArrayList<>();
        views.add(ViewFactory.getView(this, R.layout.include_playvp));
        for (int i = 0; i < 3; i++) {
            views.add(ViewFactory.getView(this, R.layout.include_playvp));
        }
        views.add(ViewFactory.getView(this, R.layout.include_playvp));


        banner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按住
                        startX = event.getX();
                        startY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE://滑动
                        break;
                    case MotionEvent.ACTION_UP://松开
                        offsetX = event.getX() - startX;
                        offsetY = event.getY() - startY;
                        // Only a mostly vertical swipe longer than minY counts. An upward swipe
                        // (negative dy) snaps to the history list, and a downward swipe snaps to
                        // the lyrics. Example: dx=20, dy=-400, minY=300 px gives |dx|<|dy| and
                        // 400>300, so the list opens.
                        if (Math.abs(offsetX) < Math.abs(offsetY) && Math.abs(offsetY) > minY) {
                           scrollY(offsetY < 0 ? height * 2 : 0);
                           initView(offsetY < 0 ? 3 : 1);
                        }
                        break;
                }
                // Returning false leaves the event to the pager, so horizontal paging still works.
                return false;
            }
        });

        // One carousel entry per real page; the texts are blank because the pages are filled by
        // setbanners and morebanners.
        List<CarouselBean> list = new ArrayList<>();
        list.add(new CarouselBean(""));
        list.add(new CarouselBean(""));
        list.add(new CarouselBean(""));
        banner.setData(views, list, null);
        setBanner();
        // Called after the pager settles; compares the new page with currentPosition to decide
        // direction. The first two branches handle wrapping: landing on page size-2 (3) from page
        // 1 means the user went back, and landing on page 1 from page 3 means forward. Otherwise a
        // higher index means next. Example: 2 to 3 is next, and 1 to 3 is previous.
        banner.setCurHandle(new Handler() {
                         @Override
                         public void handleMessage(Message msg) {
                             super.handleMessage(msg);
                             int newPosition=banner.getCurrentPostion();
                             if (newPosition!=currentPosition) {           //得到当前的页数

                                 if (newPosition==views.size()-2&&currentPosition==1){
                                     // isNext is cleared before each backward step, as the before
                                     // button also does.
                                     MusicUtil.isNext=false;
                                     MusicUtil.songBean = MusicUtil.getSong(PlaysActivity.this, MusicUtil.songBean, false);
                                 }else if(newPosition==1&&currentPosition==views.size()-2){
                                     MusicUtil.songBean = MusicUtil.getSong(PlaysActivity.this, MusicUtil.songBean, true);
                                 }else if(newPosition>currentPosition){
                                     MusicUtil.songBean = MusicUtil.getSong(PlaysActivity.this, MusicUtil.songBean, true);
                                 }else{
                                     MusicUtil.isNext=false;
                                     MusicUtil.songBean = MusicUtil.getSong(PlaysActivity.this, MusicUtil.songBean, false);
                                 }

                                 LogUtil.log("viewpager",currentPosition+"**"+newPosition);
                                 currentPosition = newPosition;

                                 // Reloads for the new song; setBanner inside music() then rebinds
                                 // the page now at currentPosition.
                                 music();

                             }
                         }
                     });
                   }
    /**
     * The current page is bound at once; its neighbours are filled later by background threads.
     */
    private void setBanner() {
        setbanners(currentPosition);
        setMore();
    }

    /**
     * Works out the following and preceding songs off the main thread, since they depend on play
     * mode and the queue, then hands each result to moreBannersHandler. Both threads read
     * MusicUtil.songBean when they run.
     */
    private void setMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SongBean s = MusicUtil.getNext(MusicUtil.songBean);
                Message message = new Message();
                message.what=1;
                message.obj=s;
                moreBannersHandler.sendMessage(message);
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SongBean s = MusicUtil.getBefore(MusicUtil.songBean);
                Message message = new Message();
                message.what=0;
                message.obj=s;
                moreBannersHandler.sendMessage(message);
            }
        }).start();
    }

    /**
     * With no neighbour, the current song is shown on that page instead of a stale one; with no
     * current song either, the page is left unchanged.
     */
    private void morebanners(int curPosition,SongBean songBean) {
        if (songBean==null){
            songBean=MusicUtil.songBean;
        }
        if (songBean==null){
            return;
        }
        // curPosition comes from moreBannersHandler and stays within 0..4.
        View v=views.get(curPosition);
        TextView song=v.findViewById(R.id.song);
        song.setText(songBean.getSong_name());
        TextView sing=   v.findViewById(R.id.sing);
        sing.setText(songBean.getSinger_name());
        ImageView img=v.findViewById(R.id.img);
        GildeUtil.showArc(AppContext.mContext, songBean.getPic_url(), img, DisplayUtil.dp2px(AppContext.mContext, 10));

        CheckBox collect=v.findViewById(R.id.collect);


    }

    /**
     * Binds the page showing the current song and keeps handles to its widgets in the fields. The
     * listeners read MusicUtil.songBean when tapped, so they follow later song changes without
     * rebinding.
     */
    private void setbanners(int curPosition) {
        if (MusicUtil.songBean==null){
            return;
        }
        View v=views.get(curPosition);
        collects=     v.findViewById(R.id.collect);
        songs=v.findViewById(R.id.song);
        songs.setText(MusicUtil.songBean.getSong_name());
        sings=   v.findViewById(R.id.sing);
        sings.setText(MusicUtil.songBean.getSinger_name());
        shares=v.findViewById(R.id.share);
        sings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The singer search opens only for a non-empty singer name. Request 7 and the
                // share request 6 are not handled in onActivityResult.
                if (MusicUtil.songBean.getSinger_name()!=null&&!MusicUtil.songBean.getSinger_name().equals("")) {
                    Intent intent=new Intent(PlaysActivity.this,SerachPageActivity.class);
                    intent.putExtra("input", MusicUtil.songBean.getSinger_name());
                    startActivityForResult(intent,7);
                }
            }
        });
        shares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(PlaysActivity.this, ShareActivity.class)
                        .putExtra("type", 1)
                        .putExtra("title", MusicUtil.songBean.getSong_name())
                        .putExtra("content", MusicUtil.songBean.getSinger_name())
                        .putExtra("url", MusicUtil.songBean.getLink())
                        .putExtra("music", MusicUtil.songBean.getStream_url())
                        .putExtra("img", MusicUtil.songBean.getPic_url()), 6);
            }
        });
        imgs=v.findViewById(R.id.img);
        GildeUtil.showArc(AppContext.mContext, MusicUtil.songBean.getPic_url(), imgs, DisplayUtil.dp2px(AppContext.mContext, 10));


        // Syncs the heart with the stored collection state without a toast.
        setCb(collects,false);
        collects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled itself before this listener runs, so the first
                // line restores the pre-tap state. If the song was not collected, CollectActivity
                // is opened to pick a list (request 1). If it was, its record is deleted, the
                // list's count is refreshed, and setCb re-reads the state and shows the cancel
                // toast.
                collects.setChecked(!collects.isChecked());
                if (!collects.isChecked()){
                    startActivityForResult(new Intent(PlaysActivity.this,CollectActivity.class),1);
                }else{
                    SongUtil.delete(PlaysActivity.this,collectSongBean);
                    MusicUtil.getCollectSongNum(collectSongBean.getSonglist_id(), "");
                    setCb(collects,true);
                }
            }
        });


    }

    /**
     * Reads the current song's collection records and mirrors them on both the page heart and the
     * main collect box. With records present, it keeps the one whose songlist id matches the song.
     * If none match, the last loop pass falls back to the first record and rewrites the song's
     * songlist id. Example: records in lists A and B, and the song says C; i=0 does not match, i=1
     * does not match and is last, so A is picked and the song becomes A.
     */
    private void setCb(CheckBox collect_,boolean isShowToast) {
        List<com.drarifen.customlibrary.db.dao.SongBean> songBeans= MusicUtil.getCollectStatus(PlaysActivity.this);
        if (songBeans==null||songBeans.isEmpty()){
            collect_.setChecked(false);
            this.collect.setChecked(false);
            collectSongBean=null;
            if (isShowToast){
                ToastUtil.show("已取消收藏");
            }
        }else{
            collect_.setChecked(true);
            this.collect.setChecked(true);
            for (int i=0;i<songBeans.size();i++){
                if (songBeans.get(i).getSonglist_id().equals(MusicUtil.songBean.getSonglist_id())){
                    collectSongBean=songBeans.get(i);
                    break;
                }
                if (i==(songBeans.size()-1)){
                    collectSongBean=songBeans.get(0);
                    MusicUtil.songBean.setSonglist_id(collectSongBean.getSonglist_id());
                }
            }
            if (isShowToast){
                ToastUtil.show("已收藏");
            }
        }

    }

    /**
     * The icon shows the action a tap will perform: the stop icon while playing, and the start
     * icon when paused or before any player exists.
     */
    private void updatePlayStatus() {
        if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
            starts.setImageResource(R.mipmap.stop);
        } else {
            starts.setImageResource(R.mipmap.start);
        }
    }
 @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Long id=data.getLongExtra("id", 0L);
                if (id!=null&&!id.equals("")){
                    if (collectSongBean==null){
                        collectSongBean=new com.drarifen.customlibrary.db.dao.SongBean();
                    }
                    collectSongBean.setSonglist_id(String.valueOf(id));
                     save();
                }else{
                    ToastUtil.show("收藏失败，请重新尝试");
                }
            }
        }



    }

    @Override
    public void initData(String requestType, String data) {

    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
    /**
     * Parses LRC text into timed rows for the lyric view. Null or empty text returns early, so the
     * previously shown lyrics stay.
     */
    private void initTwo(String lrc) {
        if (lrc==null||lrc.equals("")){
            return;
        }
        List<LrcRow> lrcRows = new LrcDataBuilder().Build(lrc, new DefaultLrcRowsParser());
        this.lrc.setLrcData(lrcRows);
    }
    /**
     * Builds the history adapter once and refills it from the database on every call, so rows
     * always match SongHistoryUtil. It is called again whenever the list panel is shown. The list
     * is then scrolled to MusicUtil.musicPosition.
     */
    private void initThree() {
        rv.setFocusable(false);
        if (collectSongListAdapter == null) {
            collectSongListAdapter = new SongAdapter();
            collectSongListAdapter.setOnAdapterClickListener(new OnAdapterClickListener<SongBean>() {
                @Override
                public void setOnItemClick(SongBean bean, int position) {
                        // In delete mode, a list of zero or one rows is left as is, so the last
                        // history entry cannot be removed. Deleting the playing song first moves
                        // playback via getSong(id); then the database row and the adapter row are
                        // removed.
                        if (bean.isDelete()) {
                            if (collectSongListAdapter.dataSource == null||collectSongListAdapter.dataSource.isEmpty()||collectSongListAdapter.dataSource.size()==1){
                                return;
                            }
                            if (bean.getSong_id().equals(MusicUtil.songBean.getSong_id())){
                                MusicUtil.songBean = MusicUtil.getSong(PlaysActivity.this, bean.getSong_id());
                                music();
                            }
                            SongHistoryUtil.deleteOne(activity, bean.getSong_id());
                            collectSongListAdapter.dataSource.remove(position);
                            collectSongListAdapter.notifyDataSetChanged();
                        } else {
                            // Tapping a row plays that song and snaps back to the main pager.
                            MusicUtil.songBean = MusicUtil.getSongs(PlaysActivity.this, bean);
                            music();
                            scrollY(height);
                            initView(2);
                        }
                }
            });
            collectSongListAdapter.setInfo(true,false);
            collectSongListAdapter.setDelete(true);
            ViewUtil.setRecycle(PlaysActivity.this, rv, collectSongListAdapter);
        }
        collectSongListAdapter.clear();
        List<SongHistoryBean> songBeans= SongHistoryUtil.queryAll(this);
        LogUtil.log("playlist-two",new Gson().toJson(songBeans));
        if (songBeans!=null&&!songBeans.isEmpty()){
            collectSongListAdapter.addDataAll(MusicUtil.getSongBean(songBeans));
        }
        rv.getLayoutManager().scrollToPosition(MusicUtil.musicPosition);
    }

    private void save() {
            MusicUtil.addCollect(this,collectSongBean);
            setCb(collects,true);
    }

    /**
     * Refreshes the play-mode icon and collection state, which other screens such as
     * CollectActivity may have changed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateSche();
        setCb(collects,false);
    }

    private TimeCountDown loadTime;
    /**
     * Visibility state per panel. 1 is lyrics: controls visible, pager and list hidden. 2 is the
     * main pager: controls and pager visible. 3 is history: the list is shown and reloaded, and
     * the controls and pager are hidden.
     */
    private void initView(int position) {
        switch (position) {
            case 1:
                control.setVisibility(View.VISIBLE);
                bg_view.setVisibility(View.GONE);
                vp_view.setVisibility(View.GONE);
                break;
            case 2:
                bg_view.setVisibility(View.GONE);
                control.setVisibility(View.VISIBLE);
                vp_view.setVisibility(View.VISIBLE);
                break;
            case 3:
                control.setVisibility(View.GONE);
                bg_view.setVisibility(View.VISIBLE);
                vp_view.setVisibility(View.GONE);
                initThree();
                break;
        }
    }
    /**
     * Posting defers the animated scroll until the scroll view has handled the current touch and
     * any pending layout.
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
     * Each listener returns false in most cases, so the views still scroll natively; the snap
     * happens on release.
     */
    private void initTouch() {
        sv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                        scroll(newY, newY < oldY,true);
                        break;
                }
                return false;
            }
        });
        lrc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Stops the outer scroll view from taking over a vertical drag meant for
                        // the lyrics.
                        sv.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        // Releasing a lyric drag snaps back to the lyrics panel.
                        scrollY(0);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        scrollY(0);
                        break;
                }
                return false;
            }
        });
        rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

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
                        // At release, if the list can still scroll up or the outer view did not
                        // move up, the gesture stays with the list. Otherwise the outer view is
                        // snapped and the event is consumed.
                        if (rv.canScrollVertically(-1) || oldY <= newY) {
                            return false;
                        } else {
                            scroll(newY, newY < oldY,true);
                            return true;
                        }
                }
                return false;
            }
        });
    }
    /**
     * Works in three cases from the visible range. Example: rows 10..20 are visible. Target 5 is
     * scrolled to directly. Target 15 is child 15-10=5, and scrolling by that child's top brings
     * it to the top edge. Target 25 is only scrolled into view, and the position is remembered in
     * mToPosition and mShouldScroll.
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
            // 第二种可能:跳转位置在第一个可见位置之后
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
 * Snaps the scroll view to the nearest panel edge, taking drag direction into account; a drag must
 * pass minY to change panels. Example: height 1800 and minY 300, released at 1400 while moving up.
 * 1800-1400=400>300, so it goes to 0 (lyrics). Released at 1600, the remaining distance is only
 * 200, so it returns to height. Offsets exactly at 0, height or 2*height match no range and are
 * left unsnapped.
 */
private void scroll(int newY,boolean up,boolean isSv) {
    // Scroll-view gestures need a 100 dp drag; other callers get a zero threshold.
    if(isSv){
        minY=DisplayUtil.dp2px(AppContext.mContext, 100);
    }else {
        minY=0;
    }
    // Hides the controls once the view is more than minY past the main pager.
    if (newY > height+minY) {
        control.setVisibility(View.GONE);
    }
    if (newY>0&&newY < height) {
        if (up) {
            if (height - newY > minY) {
                curY = 0;
                scrollY(0);
                initView(1);
            } else {
                curY = height;
                scrollY(height);
                initView(2);
            }
        } else {
            if (newY> 0 + minY) {
                curY = height;
                scrollY(height);
                initView(2);
            } else {
                curY = 0;
                scrollY(0);
                initView(1);
            }
        }
    } else if (newY > height && newY < height * 2) {
        if (up) {
            if (height * 2 - newY > minY) {
                curY = height;
                scrollY(height);
                initView(2);
            } else {
                curY = height * 2;
                scrollY(height * 2);
                initView(3);
            }
        } else {
            if (newY > height+ minY) {
                curY = height * 2;
                scrollY(height * 2);
                initView(3);
            } else {
                curY = height;
                scrollY(height);
                initView(2);
            }
        }
    } else if (newY > height * 2) {
        if (up) {
            if (height * 3 - newY > minY) {
                curY = height;
                scrollY(height);
                initView(2);
            } else {
                curY = height * 3;
                scrollY(height * 3);
                initView(3);
            }
        } else {
            if (newY > height * 2 + minY) {
                curY = height * 3;
                scrollY(height * 3);
                initView(3);
            } else {
                curY = height;
                scrollY(height);
                initView(2);
            }
        }
    }

}
    /**
     * Each panel is the screen height less 30 dp, so every snap point in scroll() is a multiple of
     * height.
     */
    private void setView() {
        height = DisplayUtil.heightPixels - DisplayUtil.dp2px(this, 30);
        minY=DisplayUtil.dp2px(AppContext.mContext, 100);
        ViewUtil.setViewWidthAndHeight(two, 1, 0, height);
        ViewUtil.setViewWidthAndHeight(four, 1, 0, height);
        ViewUtil.setViewWidthAndHeight(three, 1, 0, height);
    }
    /**
     * Back goes through finishView so the WebView is torn down before the activity ends.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishView();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShow=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShow=false;
    }

    /**
     * Wires the source-page overlay, play-mode icon, lyric styling, seek bar, buttons, and the
     * MusicService callback that drives the loading and playback states.
     */
    private void initControl() {




        initLinkView();


        updateSche();
        // Sizes given in sp are converted to pixels for the lyric view's paints; the other two
        // sizes are passed as given.
        lrc.getLrcSetting().setNormalRowColor(getResources().getColor(R.color.colorTextThree)).setTimeTextSize(30).setSelectLineColor(getResources().getColor(R.color.colorLine)).setSelectLineTextSize(25).setHeightRowColor(getResources().getColor(R.color.colorFocus)).setNormalRowTextSize(DisplayUtil.sp2px(this, 17)).setHeightLightRowTextSize(DisplayUtil.sp2px(this, 17)).setTrySelectRowTextSize(DisplayUtil.sp2px(this, 17)).setTimeTextColor(getResources().getColor(R.color.colorHint)).setShowSelectLine(true)
                .setShowTimeText(false)
                .setShowTriangle(true).setMessageColor(getResources().getColor(R.color.colorTextThree)).setMessagePaintTextSize(DisplayUtil.sp2px(this, 17)).setTrySelectRowColor(getResources().getColor(R.color.colorTextThree));
        lrc.commitLrcSettings();
        // A user drag on the lyrics pauses auto-following. Each new seek restarts the 4000 ms
        // countdown instead of stacking another one, and resetIsLrcMoveHandler turns following
        // back on when the countdown messages it.
        lrc.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow newPos, long timeinteval) {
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
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The player seeks only when the drag ends. The bar's progress goes straight to
            // seekTo, which takes milliseconds, matching the getCurrentPosition value written into
            // it in musicLoad.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
               if (AppContext.mediaPlayer !=null) {
                   AppContext.mediaPlayer.seekTo(seekBar.getProgress());
               }
            }
        });
        MusicService.setMusicCallBack(new MusicUtil.MusicCallBack() {
            @Override
            public void musicPrepared() {
               if (AppContext.mediaPlayer!=null&& AppContext.mediaPlayer.isPlaying()&&link_view.getVisibility() == View.VISIBLE){
                   AppContext.mediaPlayer.pause();
               }
                MusicService.getLrc(MusicUtil.songBean);
                GildeUtil.showBlue(AppContext.mContext, MusicUtil.songBean.getPic_url(), background);
                setBackground();
                setBanner();
                MusicUtil.song_ids=MusicUtil.songBean.getSong_id();
                pb.setVisibility(View.GONE);
                starts.setVisibility(View.VISIBLE);
                updatePlayStatus();
                if (timeCountDown == null) {
                    timeCountDown = new TimeCountDown(600000, 500, handler);
                } else {
                    timeCountDown.cancel();
                }
                timeCountDown.start();
                if (collectSongListAdapter!=null){
                    collectSongListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void musicCompletion() {
                // When a track ends, getComplateSong picks the song that follows under the current
                // play mode, and music() loads it.
                MusicUtil.songBean = MusicUtil.getComplateSong(PlaysActivity.this, MusicUtil.songBean, true);
                music();
            }

            @Override
            public void musicError() {
                updatePlayStatus();
                MusicUtil.setMusicError();
            }

            @Override
            public void musicUpdate(int currentPostion) {

            }

            @Override
            public void musicLoad(int type) {
                if (type == 1) {
                    initTwo(MusicUtil.lrc);
                } else {
                    if (MusicUtil.songBean == null) {
                        return;
                    }
                    if (MusicUtil.songBean.getLink() != null) {
                        link_web.loadUrl(MusicUtil.songBean.getLink());
                    }
                    if (MusicUtil.songBean.getSite_name() != null && !MusicUtil.songBean.getSite_name().equals("")) {
                        link_title.setText("来自" + MusicUtil.songBean.getSite_name());
                    }
                    if (!MusicUtil.canPlay(MusicUtil.songBean)) {
                        MusicUtil.song_ids="";
                        pb.setVisibility(View.GONE);
                        starts.setVisibility(View.VISIBLE);
                        updatePlayStatus();
                    } else {

                        if (MusicUtil.song_ids.equals(MusicUtil.songBean.getSong_id())) {
                            if (timeCountDown == null) {
                                timeCountDown = new TimeCountDown(600000, 500, handler);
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
                                prepareTimeCountDown = new TimeCountDown(5000, 1000,  retryPlayHandler);
                            } else {
                                prepareTimeCountDown.cancel();
                            }
                            prepareTimeCountDown.start();
                        }
                    }
                }
            }
        });
    }

    /**
     * Configures the source-page WebView: script and DOM storage on, mixed content allowed from
     * Lollipop, and page fit to the screen width.
     */
    private void initLinkView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            link_web.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        link_web.getSettings().setJavaScriptEnabled(true);
        link_web.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        link_web.getSettings().setDomStorageEnabled(true);
        link_web.getSettings().setUseWideViewPort(true);
        link_web.getSettings().setLoadWithOverviewMode(true);
        link_web.getSettings().setSupportZoom(true);
        link_web.setFocusable(true);
        link_web.getSettings().setTextZoom(100);
        link_web.requestFocus();
        // Page scripts reach the @JavascriptInterface methods of MusicJsBean as
        // window.musicJsBean.
        link_web.addJavascriptInterface(new MusicJsBean(), "musicJsBean");
        link_web.resumeTimers();
        link_web.onResume();
        link_web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (MusicUtil.songBean.getSite_name() != null && !MusicUtil.songBean.getSite_name().equals("")) {
                    link_title.setText("来自" + MusicUtil.songBean.getSite_name());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log("link_webs", url);
                // Returning false lets the WebView load every URL itself instead of handing it to
                // another app.
                return false;
            }

            // Leaves a certificate error to the user. Continue calls proceed, while Cancel or the
            // back key calls cancel, so the handler is always answered once the dialog is used.
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlaysActivity.this.activity);
                builder.setMessage("ssl证书验证失败");
                builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslErrorHandler.proceed();//接受证书
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sslErrorHandler.cancel();
                    }
                });
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            sslErrorHandler.cancel();
                            dialogInterface.dismiss();    //handle keyback
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        });
        link_web.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtil.log("web", "onJsAlert");
                // Alerts and prompts are logged and cancelled without a dialog; confirms fall back
                // to the default handling.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                LogUtil.log("web", "onJsPrompt");
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.log("web", "onJsConfirm");
                return super.onJsConfirm(view, url, message, result);
            }
        });
        // Closing the overlay stores isFirst as false so it no longer opens by itself, then hides
        // and reloads the page and resumes the player if it was paused.
        link_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactRecord record= SpUtil.get();
                MusicUtil.isFirst=false;
                record.setOpen(MusicUtil.isFirst);
                SpUtil.save(record);
                link_view.setVisibility(View.GONE);
                link_web.reload();
                if (AppContext.mediaPlayer != null && !AppContext.mediaPlayer.isPlaying()) {
                    AppContext.mediaPlayer.start();
                }
            }
        });

        // On first use the overlay opens straight away and playback is paused behind it.
        if (MusicUtil.isFirst) {
            link_view.setVisibility(View.VISIBLE);
            if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
                AppContext.mediaPlayer.pause();
            }
        }
    }

    /**
     * sche 0 shows the list-cycle icon, 1 random, and any other value single-song repeat; the sche
     * button advances through the same order.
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

    /**
     * Progress tick from timeCountDown. It refreshes the time labels, seek bar and button state
     * through MusicUtil, and moves the lyrics only while playing and while the user is not
     * dragging them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (AppContext.mediaPlayer != null) {
                MusicUtil.initMusicControl( time, time_all, seek, lrc, pb, starts);
                updatePlayStatus();
            }
            if (AppContext.mediaPlayer != null &&
                    AppContext.mediaPlayer.isPlaying() && isLrcMove) {
                lrc.seekLrcToTime(AppContext.mediaPlayer.getCurrentPosition());
            }
        }
    };

    /**
     * Buttons route back into music() for song changes and into the shared player for play/pause.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vp_view:
                scrollY(0);
                initView(1);
                break;

            case R.id.link:
                if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
                    AppContext.mediaPlayer.pause();
                }
                link_web.requestFocus();
                link_view.setVisibility(View.VISIBLE);
                break;
            case R.id.sche:
                ContactRecord record= SpUtil.get();
                // Cycles 0 to 1 to 2 to 0. The new mode is saved and then read back into
                // MusicUtil.sche, and the neighbour pages are recomputed because the next and
                // previous songs depend on the mode.
                if (MusicUtil.sche == 0) {
                    record.setMusicType(1);
                    sche.setImageResource(R.mipmap.random);
                } else if (MusicUtil.sche == 1) {
                    record.setMusicType(2);
                    sche.setImageResource(R.mipmap.songone);
                }else{
                    record.setMusicType(0);
                    sche.setImageResource(R.mipmap.cycle);
                }
                SpUtil.save(record);
                MusicUtil.sche=SpUtil.get().getMusicType();
                setMore();
                break;
            case R.id.before:
                    MusicUtil.isNext=false;
                    MusicUtil.songBean = MusicUtil.getSong(PlaysActivity.this, MusicUtil.songBean, false);
                    music();
                break;
            case R.id.after:
                    MusicUtil.songBean = MusicUtil.getSong(PlaysActivity.this, MusicUtil.songBean, true);
                music();
                break;
            case R.id.starts:
                if (AppContext.mediaPlayer != null) {
                    if (AppContext.mediaPlayer.isPlaying()) {
                        AppContext.mediaPlayer.pause();
                    } else {
                        // If start() leaves the player stopped, for example when nothing is
                        // prepared, MusicUtil.startMusic is tried instead.
                        AppContext.mediaPlayer.start();
                        if (!AppContext.mediaPlayer.isPlaying()) {
                            MusicUtil.startMusic();
                        }
                    }
                }
                updatePlayStatus();
                // Tells the notification service to refresh its play state; from Android 8.0 it is
                // started as a foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(new Intent(PlaysActivity.this, MediaNotificationService.class).putExtra("isUpdate", true));
                } else {
                    startService(new Intent(PlaysActivity.this, MediaNotificationService.class).putExtra("isUpdate", true));
                }
                break;
            case R.id.share:
                startActivityForResult(new Intent(PlaysActivity.this, ShareActivity.class)
                        .putExtra("type", 1)
                        .putExtra("title", MusicUtil.songBean.getSong_name())
                        .putExtra("content", MusicUtil.songBean.getSinger_name())
                        .putExtra("url", MusicUtil.songBean.getLink())
                        .putExtra("music", MusicUtil.songBean.getStream_url())
                        .putExtra("img", MusicUtil.songBean.getPic_url()), 6);
                break;
        }
    }

    /**
     * Focus returning, for instance after a dialog or another screen closes, rechecks the
     * collection state.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            setCb(collects,false);
        }
    }
}
