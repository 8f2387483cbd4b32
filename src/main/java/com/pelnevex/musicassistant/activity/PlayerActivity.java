/*
 * Full-screen music player that shows the current song, its lyrics, a clock and play controls over
 * the lock screen. A TimeCountDown built with a 500 ms interval and `handler` drives the screen.
 * Each message can reload the song or lyrics when the static isIsLoadMusic or isLoadLrc flags are
 * set, scrolls the LrcView to the player position unless the user seeked recently, refreshes the
 * play icon and redraws date and time. State is shared through statics on AppContext, MusicUtil,
 * MusicService and SpUtil; the click handlers change these before calling getSong() to redraw. The
 * screen closes on a slide gesture, on a "locks" broadcast, or at creation when the shared player
 * exists but is paused.
 */
package com.pelnevex.musicassistant.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarifen.customlibrary.activity.BaseActivity;
import com.drarifen.customlibrary.db.dao.SongBean;
import com.drarifen.customlibrary.db.dao.SongUtil;
import com.drarifen.customlibrary.record.ContactRecord;
import com.drarifen.customlibrary.util.DisplayUtil;
import com.drarifen.customlibrary.util.GildeUtil;
import com.drarifen.customlibrary.util.LogUtil;
import com.drarifen.customlibrary.util.TimeCountDown;
import com.drarifen.customlibrary.util.TimeUtil;
import com.drarifen.customlibrary.util.ToastUtil;
import com.hw.lrcviewlib.ILrcViewSeekListener;
import com.hw.lrcviewlib.LrcDataBuilder;
import com.hw.lrcviewlib.LrcRow;
import com.hw.lrcviewlib.LrcView;
import com.hw.lrcviewlib.LrcViewSetting;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.util.DefaultLrcRowsParser;
import com.pelnevex.musicassistant.util.MediaNotificationService;
import com.pelnevex.musicassistant.util.MusicService;
import com.pelnevex.musicassistant.util.MusicUtil;
import com.pelnevex.musicassistant.util.SildingFinishLayout;
import com.pelnevex.musicassistant.util.SpUtil;

import java.util.List;

public class PlayerActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout bg;
    private ImageView before, start, next, sche, collect;
    private LrcView lrc;
    private TextView time, singer, song, date;
    private ImageView img;
    private TimeCountDown timeCountDown;
    /**
     * Registered in onCreate for the "locks" action; any such broadcast closes the player.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * False right after the user seeks in the lyrics, so the ticking handler stops auto-scrolling;
     * resetIsLrcMoveHandler sets it back to true.
     */
    private boolean isLrcMove = true;
    /**
     * Handed to resetLrcMoveTimeCountDown; any message it gets, whatever its code, turns lyric
     * auto-scroll back on.
     */
    private Handler resetIsLrcMoveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isLrcMove = true;
        }
    };
    private TimeCountDown resetLrcMoveTimeCountDown;
    /**
     * Tick handler given to timeCountDown. Message code 0 renews the countdown through restart().
     * Every message, of any code, then runs the pending reloads, the lyric sync, the play icon
     * update and the clock update.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                restart();
            }
            // Each flag is cleared before its reload, so one setting of the flag causes one
            // reload.
            if (isLoadLrc) {
                isLoadLrc = false;
                getLrc();
            }
            if (isIsLoadMusic) {
                isIsLoadMusic = false;
                getSong();
            }
            // Lyrics follow the player only while it is playing and only when no recent manual
            // seek has paused auto-scroll.
            if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
                if (isLrcMove)
                    lrc.seekLrcToTime(AppContext.mediaPlayer.getCurrentPosition());
            }
            updatePlayStatus();
            TimeUtil.getCalendar();
            int[] maps = TimeUtil.getDateAndTime();
            // maps[1] and maps[2] fill the month and day label, and maps[6] is passed to
            // TimeUtil.getWeek for the weekday text.
            date.setText(maps[1] + "月" + maps[2] + "日 " + TimeUtil.getWeek(maps[6]));
            // Hour and minute are zero-padded to two digits; for example 9 and 5 give "09:05".
            time.setText((maps[3] < 10 ? "0" + maps[3] : maps[3]) + ":" + (maps[4] < 10 ? "0" + maps[4] : maps[4]));

        }
    };
    private SongBean collectSongBean;
    private SildingFinishLayout mSildingFinishLayout;
    /**
     * Public static flag polled by handler; when it is true at a tick, the song info is redrawn
     * through getSong().
     */
    public static boolean isIsLoadMusic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window show above the lock screen and dismiss a keyguard that is not secure.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setLayoutId(R.layout.activity_player);
        LogUtil.log("lock", "6****");
        // Hides the navigation bar and lays out full-screen; IMMERSIVE_STICKY lets a swipe show
        // the bars briefly without clearing these flags.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setColor();

        registerReceiver(receiver, new IntentFilter("locks"));

        startFingerPrintListening();

        // A paused shared player closes the screen at once, while a null player leaves it open;
        // the setup below still runs after finish().
        if (AppContext.mediaPlayer != null)
            if (!AppContext.mediaPlayer.isPlaying())
                finish();

        start.setOnClickListener(this);
        before.setOnClickListener(this);
        next.setOnClickListener(this);
        collect.setOnClickListener(this);
        sche.setOnClickListener(this);

        // The slide layout watches touches on itself, and a completed slide finishes the activity;
        // this is the gesture way out, since onKeyDown swallows back and menu.
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });

        getSong();

        getLrc();

        // 6,000,000 ms is 100 minutes at a 500 ms interval; restart() replaces this countdown with
        // an identical one when a code-0 message arrives.
        timeCountDown = new TimeCountDown(6000000, 500, handler);
        timeCountDown.start();
    }

    /**
     * Created in isFingerprintAuthAvailable and cancelled in onDestroy to end the fingerprint
     * listen.
     */
    private CancellationSignal mCancellationSignal;
    private FingerprintManager mFingerprintManager;

    /**
     * The availability check must run first, because it is what assigns mFingerprintManager and
     * mCancellationSignal; both are null until then. The callbacks only call their super methods.
     */
    private void startFingerPrintListening() {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                mFingerprintManager.authenticate(null, mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        super.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        super.onAuthenticationSucceeded(result);
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        super.onAuthenticationFailed();
                    }
                }, null);
            }
        }
    }

    /**
     * Returns true only on API 23+ with a secure keyguard, USE_FINGERPRINT granted, a fingerprint
     * service present, hardware detected and at least one enrolled fingerprint. As side effects it
     * stores the KeyguardManager in the static MusicService.mKeyguardManager. Once permission and
     * service are present it also creates a new CancellationSignal, even if it then returns false.
     */
    public boolean isFingerprintAuthAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            MusicService.mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            if (!MusicService.mKeyguardManager.isKeyguardSecure()) {
                return false;
            }
            if (checkSelfPermission(Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED) {
                mFingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
                if (mFingerprintManager == null) {
                    return false;
                }
                mCancellationSignal = new CancellationSignal();
                return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * On API 19 and above, adds the translucent status flag so the layout can draw behind the
     * status bar.
     */
    private void setColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Transparent status bar
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void initData(String requestType, String data) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu return true, so they are consumed and cannot close the player; other keys
        // get default handling.
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_BACK || code == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Static helper that turns the screen on and disables the keyguard for the given context. The
     * keyguard lock stays disabled after return. The wake lock is released right after acquire, so
     * it only serves the wake-up caused by ACQUIRE_CAUSES_WAKEUP.
     */
    public static void wakeUpAndUnlock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        //解锁
        kl.disableKeyguard();


        //获取电源管理器对象
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = pm.newWakeLock
                (PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        //点亮屏幕
        wl.acquire();
        //任务结束后释放
        wl.release();
    }

    /**
     * Public static flag polled by handler; when it is true at a tick, the lyrics are rebuilt
     * through getLrc().
     */
    public static boolean isLoadLrc;

    /*歌词*/
    private void getLrc() {
        LrcDataBuilder lrcDataBuilder = new LrcDataBuilder();
        // Parses the shared lyric text in MusicUtil.lrc into timed rows with DefaultLrcRowsParser.
        List<LrcRow> lrcRows = lrcDataBuilder.Build(MusicUtil.lrc, new DefaultLrcRowsParser());
        lrc.getLrcSetting()
                .setNormalRowColor(getResources().getColor(R.color.colorTextThree))
                .setTimeTextSize(30)
                .setSelectLineColor(getResources().getColor(R.color.colorLine))
                .setSelectLineTextSize(25)
                .setHeightRowColor(getResources().getColor(R.color.colorText))
                .setNormalRowTextSize(DisplayUtil.sp2px(this, 17))
                .setHeightLightRowTextSize(DisplayUtil.sp2px(this, 17))
                .setTrySelectRowTextSize(DisplayUtil.sp2px(this, 17))
                .setTimeTextColor(getResources().getColor(R.color.colorHint))
                .setShowSelectLine(false)
                .setShowTimeText(false)
                .setShowTriangle(false)
                .setMessageColor(getResources().getColor(R.color.colorTextThree))
                .setMessagePaintTextSize(DisplayUtil.sp2px(this, 17))
                .setTrySelectRowColor(getResources().getColor(R.color.colorText));
        // Applies the colour and size settings chained above to the view before the rows are set.
        lrc.commitLrcSettings();
        lrc.setLrcData(lrcRows);
        // A user seek pauses auto-scroll and starts a 4000 ms countdown whose handler turns it
        // back on. The countdown is made once and reused: an existing one is cancelled and
        // restarted. So each new seek moves the resume to 4 s after the latest seek.
        lrc.setLrcViewSeekListener(new ILrcViewSeekListener() {
            @Override
            public void onSeek(LrcRow newCurrentRow, long streamTime) {
                isLrcMove = false;
                if (resetLrcMoveTimeCountDown == null)
                    resetLrcMoveTimeCountDown = new TimeCountDown(4000, 1000, resetIsLrcMoveHandler) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }
                    };
                else
                    resetLrcMoveTimeCountDown.cancel();
                resetLrcMoveTimeCountDown.start();
            }
        });
        // Returning true consumes every touch on the lyric view here, so the view's own
        // onTouchEvent does not receive them.
        lrc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Shows the stop icon while playing and the start icon while paused; with no shared player the
     * icon is left as it is.
     */
    private void updatePlayStatus() {
        if (AppContext.mediaPlayer != null)
            if (AppContext.mediaPlayer.isPlaying())
                start.setImageResource(R.mipmap.stop);
            else
                start.setImageResource(R.mipmap.start);
    }

    /**
     * Cancels the fingerprint listen and the tick countdown; timeCountDown is then nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCancellationSignal != null)
            mCancellationSignal.cancel();
        timeCountDown.cancel();
        timeCountDown = null;
    }

    /**
     * Cancels the running countdown, if any, before starting a fresh 100-minute one, so the old
     * one stops feeding handler.
     */
    private void restart() {
        if (timeCountDown != null)
            timeCountDown.cancel();
        timeCountDown = new TimeCountDown(6000000, 500, handler);
        timeCountDown.start();
    }

    /**
     * Redraws everything tied to the current song: favourite state, play-mode icon, cover image,
     * title and singer. It expects MusicUtil.songBean to be non-null; music() checks this before
     * calling.
     */
    public void getSong() {
        getCollect(false);
        updateSche();
        GildeUtil.showBlue(AppContext.mContext, MusicUtil.songBean.getPic_url(), img);
        song.setText(MusicUtil.songBean.getSong_name());
        singer.setText(MusicUtil.songBean.getSinger_name());
    }

    /**
     * Maps play mode 0 to the cycle icon, 1 to random, and any other value to songone.
     */
    private void updateSche() {
        if (MusicUtil.sche == 0)
            sche.setImageResource(R.mipmap.cycle);
        else if (MusicUtil.sche == 1)
            sche.setImageResource(R.mipmap.random);
        else
            sche.setImageResource(R.mipmap.songone);
    }

    /**
     * Finds the favourites entry for the current song by songlist_id. If no entry matches, it
     * falls back to the first one and copies that id onto the current song. For example, stored
     * ids "3" and "5" with current id "7" select the "3" entry and set the song's id to "3". The
     * full icon shows whenever the list is non-empty, and isNeedToast adds a toast after a user
     * toggle.
     */
    private void getCollect(boolean isNeedToast) {
        List<SongBean> collectStatus = MusicUtil.getCollectStatus(this);
        if (collectStatus == null || collectStatus.isEmpty()) {
            collectSongBean = null;
            collect.setImageResource(R.mipmap.collect_slide);
            if (isNeedToast)
                ToastUtil.show("已取消收藏");
        } else {
            for (int i = 0; i < collectStatus.size(); i++) {
                if (collectStatus.get(i).getSonglist_id().equals(MusicUtil.songBean.getSonglist_id())) {
                    collectSongBean = collectStatus.get(i);
                    break;
                } else if (i == collectStatus.size() - 1) {
                    collectSongBean = collectStatus.get(0);
                    MusicUtil.songBean.setSonglist_id(collectSongBean.getSonglist_id());
                }
            }
            collect.setImageResource(R.mipmap.collect_full);
            if (isNeedToast)
                ToastUtil.show("已收藏");
        }
    }

    /**
     * Re-reads favourite state on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getCollect(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.before:
                // Previous clears MusicUtil.isNext and asks getSong for the prior song (false);
                // next passes true and leaves isNext untouched.
                MusicUtil.isNext = false;
                MusicUtil.songBean = MusicUtil.getSong(AppContext.mContext, MusicUtil.songBean, false);
                music();
                break;
            case R.id.start://播放、暂停
                // Toggle: pause if playing. Otherwise start the shared player, and if it is still
                // not playing afterwards, fall back to MusicUtil.startMusic().
                if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying())
                    AppContext.mediaPlayer.pause();
                else {
                    if (AppContext.mediaPlayer != null)
                        AppContext.mediaPlayer.start();
                    if (AppContext.mediaPlayer != null)
                        if (!AppContext.mediaPlayer.isPlaying())
                            MusicUtil.startMusic();
                }
                if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying())
                    start.setImageResource(R.mipmap.stop);
                else
                    start.setImageResource(R.mipmap.start);
                // Asks MediaNotificationService to refresh via the isUpdate extra; on API 26+ the
                // service is started through startForegroundService.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    startForegroundService(new Intent(this, MediaNotificationService.class).putExtra("isUpdate", true));
                else
                    startService(new Intent(this, MediaNotificationService.class).putExtra("isUpdate", true));
                break;
            case R.id.next:
                MusicUtil.songBean = MusicUtil.getSong(AppContext.mContext, MusicUtil.songBean, true);
                music();
                break;
            case R.id.sche://切换顺序
                // Cycles the mode 0 → 1 → 2 → 0, with any other value going to 0. It saves the
                // mode in the SpUtil record and reads it back, so MusicUtil.sche matches what was
                // stored.
                ContactRecord contactRecord = SpUtil.get();
                if (MusicUtil.sche == 0) {
                    contactRecord.setMusicType(1);
                    sche.setImageResource(R.mipmap.random);
                } else if (MusicUtil.sche == 1) {
                    contactRecord.setMusicType(2);
                    sche.setImageResource(R.mipmap.songone);
                } else {
                    contactRecord.setMusicType(0);
                    sche.setImageResource(R.mipmap.cycle);
                }
                SpUtil.save(contactRecord);
                MusicUtil.sche = SpUtil.get().getMusicType();
                break;
            case R.id.collect:
                // With no favourite entry, a new SongBean with songlist_id "0" is added. Otherwise
                // the current entry is deleted and MusicUtil.getCollectSongNum is called with its
                // id. getCollect(true) then re-reads the state, sets the icon and shows the toast.
                if (collectSongBean == null) {
                    collectSongBean = new SongBean();
                    collectSongBean.setSonglist_id("0");
                    save();
                } else {
                    SongUtil.delete(this, collectSongBean);
                    MusicUtil.getCollectSongNum(collectSongBean.getSonglist_id(), "");
                }

                getCollect(true);
                break;
        }
    }

    private void save() {
        MusicUtil.addCollect(this, collectSongBean);
    }

    /**
     * A null next or previous song ends playback via MusicUtil.playEnd(). Otherwise the UI is
     * redrawn before MusicService.getMusic() is called.
     */
    private void music() {
        if (MusicUtil.songBean == null)
            MusicUtil.playEnd();
        else {
            getSong();
            MusicService.getMusic();
        }
    }

    /**
     * On regaining focus, re-applies the immersive flags and re-reads favourite state.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            getCollect(false);
        }
    }
}
