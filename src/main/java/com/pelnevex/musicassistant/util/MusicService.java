/*
 * Keeps one shared MediaPlayer playing the current song from a service. onStartCommand restores
 * saved state into MusicUtil, registers screen-off and headset receivers, requests audio focus
 * and, on Android 8.0 and later, enters the foreground. getMusic fetches the stream for
 * MusicUtil.songBean on a background thread through getUrl, which posts the result to the static
 * handler, which then calls play. play prepares the stream through setMusic, restarts a finished
 * track or moves to a fallback song. Player events go to the static MusicCallBack, and playback
 * changes restart MediaNotificationService with isUpdate set.
 */
package com.pelnevex.musicassistant.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.drarifen.customlibrary.entity.BaseBean;
import com.drarifen.customlibrary.interfaces.OnDataLoadListener;
import com.drarifen.customlibrary.model.DataModel;
import com.drarifen.customlibrary.util.LogUtil;
import com.drarifen.customlibrary.util.OkHttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnevex.musicassistant.AppContext;
import com.pelnevex.musicassistant.R;
import com.pelnevex.musicassistant.activity.PlayerActivity;
import com.pelnevex.musicassistant.entity.SongBean;
import com.pelnevex.musicassistant.model.BodyUtil;

import java.util.List;

import okhttp3.RequestBody;

public class MusicService extends Service {

    private AudioManager audioManager;

    /**
     * One listener shared by the service and the static player callbacks; it stays null until
     * setMusicCallBack runs, and every use below checks for null first.
     */
    private static MusicUtil.MusicCallBack musicCallBack;
    /**
     * Holds the last fetch thread; getMusic interrupts it before replacing it.
     */
    private static Thread getMusicThread;

    // 8.0通知
    // 创建的通知渠道的id
    public static final String CHANNEL_ID_STRING = "MusicService_01";
    /**
     * Assigned in setScreen on every start command, so it stays null until the service has first
     * started.
     */
    public static KeyguardManager mKeyguardManager;

    /**
     * Unregistered in setScreen before a new receiver is registered, so repeated start commands
     * keep one registration; onDestroy unregisters it.
     */
    private ScreenBroadcaseReceiver receiver;

    /**
     * Replaces any earlier callback, so only one listener gets player events at a time.
     */
    public static void setMusicCallBack(MusicUtil.MusicCallBack musicCallBack) {
        MusicService.musicCallBack = musicCallBack;
        LogUtil.log("MusicService", "setMusicCallBack");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new binder object is created on every bind.
        return new MusicBind();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("MusicService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int ret = super.onStartCommand(intent, flags, startId);
        LogUtil.log("MusicService", "onStart");
        // The shared player is created lazily; an existing one is kept, so a start command during
        // playback does not cut the sound.
        if (AppContext.mediaPlayer == null)
            AppContext.mediaPlayer = new MediaPlayer();
        // canStart records whether sound was already playing when the service was started.
        MusicUtil.canStart = AppContext.mediaPlayer.isPlaying();
        // Restores the saved musicPosition, musicType and isOpen values; SpUtil yields 0, 0 and
        // false when nothing was saved.
        MusicUtil.musicPosition = SpUtil.get().getMusicPosition();
        MusicUtil.sche = SpUtil.get().getMusicType();
        MusicUtil.isFirst = SpUtil.get().isOpen();

        LogUtil.log("appcontext", SpUtil.get().getMusicPosition() + "***");
        // The current song must be set before any player listener fires, because each listener
        // logs MusicUtil.songBean's name.
        MusicUtil.songBean = MusicUtil.getSongs(AppContext.mContext);
        setScreen();
        setAudio();
        // Runs on every start command; on Android 8.0+ a service started with
        // startForegroundService must call startForeground soon after, and setNotification does
        // that.
        setNotification();
        return ret;
    }

    private void setAudio() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Asks for lasting focus on the music stream; later focus changes arrive at
        // mOnAudioFocusChangeListener.
        audioManager.requestAudioFocus(mOnAudioFocusChangeListener, //监听音频焦点
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN); //音量流和获得焦点类型
    }

    /**
     * Loads a stream without starting it: playback begins in the onPrepared listener once
     * prepareAsync finishes. A null or empty URL leaves the player reset and silent, and
     * exceptions from setDataSource are only printed.
     */
    private static void setMusic(String url) {
        // reset returns the player to the idle state, which setDataSource requires; listeners are
        // attached again after it.
        AppContext.mediaPlayer.reset();
        setMusicListener();
        try {
            if (url == null || url.equals(""))
                return;
            AppContext.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AppContext.mediaPlayer.setDataSource(url);
            AppContext.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Installs the player callbacks that share isError: onError sets it, and the next buffering
     * update or successful prepare clears it. Because onError returns false, MediaPlayer then
     * calls onCompletion, and isError keeps that completion from being reported as the normal end
     * of a track.
     */
    public static void setMusicListener() {
        AppContext.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                LogUtil.log("service-onCompletion", "****************" + MusicUtil.songBean.getSong_name());
                if (!isError && musicCallBack != null)
                    musicCallBack.musicCompletion();
            }
        });
        AppContext.mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                LogUtil.log("service-onBufferingUpdate", "****************" + MusicUtil.songBean.getSong_name());
                isError = false;
                if (musicCallBack != null)
                    musicCallBack.musicUpdate(percent);
            }
        });
        AppContext.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                LogUtil.log("service-onPrepared", "****************" + MusicUtil.songBean.getSong_name());
                isError = false;
                // Playback starts here, before the callback and the notification refresh, so both
                // see a playing player.
                AppContext.mediaPlayer.start();
                if (musicCallBack != null)
                    musicCallBack.musicPrepared();
                updateNotifaction();
            }
        });
        AppContext.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                LogUtil.log("service-onError", "****************" + MusicUtil.songBean.getSong_name());
                isError = true;
                return false;
            }
        });
    }

    private static boolean isError = false;

    /**
     * Restarts MediaNotificationService with isUpdate=true; on Android 8.0+ startForegroundService
     * is used, and a service started that way must call startForeground itself.
     */
    private static void updateNotifaction() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContext.mContext.startForegroundService(new Intent(AppContext.mContext, MediaNotificationService.class).putExtra("isUpdate", true));
        } else {
            AppContext.mContext.startService(new Intent(AppContext.mContext, MediaNotificationService.class).putExtra("isUpdate", true));
        }
    }

    public static String url = "";

    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that loads this
     * class. Network callbacks post here so that play and musicLoad run on that thread. what 1
     * means lyrics are done; any other value carries a fetched SongBean in msg.obj to play.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (musicCallBack != null)
                    musicCallBack.musicLoad(1);
            } else {
                play((SongBean) msg.obj);
            }
        }
    };

    /**
     * Resets the player at once so the old track stops, then fetches the new stream URL off the
     * main thread. Interrupting an earlier thread only signals it; a response already on its way
     * can still arrive, which is why getUrl compares song ids before playing.
     */
    public static void getMusic() {
        AppContext.mediaPlayer.reset();
        LogUtil.log("songBean", new Gson().toJson(MusicUtil.songBean));
        MusicUtil.getLight();
        if (getMusicThread != null)
            getMusicThread.interrupt();
        getMusicThread = new Thread(new Runnable() {
            @Override
            public void run() {
                getUrl(MusicUtil.songBean);
            }
        });
        getMusicThread.start();
    }

    /**
     * MusicUtil.lrc is cleared first, so it holds text only when both vertify checks pass. The
     * JSON is parsed twice: first as a raw BaseBean for the envelope check, then with String
     * content.
     */
    public static void getLrc(SongBean songBean) {
        RequestBody body = BodyUtil.song(songBean.getSite_id(), songBean.getSong_id());
        new DataModel().getData(UrlUtil.lrc, body, new OnDataLoadListener() {
            @Override
            public void onFinish(final String json) {
                MusicUtil.lrc = "";
                BaseBean baseBean = null;
                try {
                    baseBean = new Gson().fromJson(json, new TypeToken<BaseBean>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (OkHttpUtil.vertify(baseBean)) {
                    BaseBean<String> songBeanBaseBean = null;
                    try {
                        songBeanBaseBean = new Gson().fromJson(json, new TypeToken<BaseBean<String>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (OkHttpUtil.vertify(songBeanBaseBean)) {
                        MusicUtil.lrc = songBeanBaseBean.getContent();
                    }
                }
                // Sent for every response, even when no lyrics were stored, followed by setting
                // PlayerActivity.isLoadLrc.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                PlayerActivity.isLoadLrc = true;
            }
        });
    }

    /**
     * When the envelope passes vertify and its code is "1", the payload is unwrapped with
     * OkHttpUtil.getResult, parsed as BaseBean<SongBean> and merged into songBean. Example: a
     * request for song A is sent, then the user moves to B; A's reply is still merged but its id
     * differs from MusicUtil.songBean's, so no message is posted and A is not played.
     */
    private static void getUrl(final SongBean songBean) {
        RequestBody body = BodyUtil.song(songBean.getSite_id(), songBean.getSong_id());
        new DataModel().getData(UrlUtil.song, body, new OnDataLoadListener() {
            @Override
            public void onFinish(String json) {
                BaseBean baseBean = null;
                try {
                    baseBean = new Gson().fromJson(json, new TypeToken<BaseBean>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (OkHttpUtil.vertify(baseBean)) {
                    if (baseBean.getCode().equals("1")) {
                        json = OkHttpUtil.getResult(json);
                        BaseBean<SongBean> songBeanBaseBean = null;
                        try {
                            songBeanBaseBean = new Gson().fromJson(json, new TypeToken<BaseBean<SongBean>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MusicUtil.updateSongBean(songBeanBaseBean.getContent(), songBean);
                        if (songBean.getSong_id().equals(MusicUtil.songBean.getSong_id())) {
                            Message message = new Message();
                            message.what = 0;
                            message.obj = songBean;
                            handler.sendMessage(message);
                            PlayerActivity.isIsLoadMusic = true;
                        }
                    }
                }
            }
        });

    }

    /**
     * The KeyguardLock is a local used only for its disableKeyguard call; only mKeyguardManager is
     * kept.
     */
    private void setScreen() {
        //锁屏监听
        if (receiver != null)
            unregisterReceiver(receiver);
        receiver = new ScreenBroadcaseReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        //开启广播监听
        registerReceiver(receiver, filter);
        //关闭系统自带锁屏
        mKeyguardManager = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE));
        KeyguardManager.KeyguardLock mKeyguardLock = mKeyguardManager.newKeyguardLock("CustomLockScreen");
        mKeyguardLock.disableKeyguard();
    }

    /**
     * Three cases. If MusicUtil.canPlay rejects the song, an error is flagged and, only when it is
     * still the current song, the fallback from getErrorNextSong is fetched; with no fallback the
     * player is stopped and reset. If its id equals MusicUtil.song_ids, the current player is
     * reused. Otherwise the stream is loaded fresh. Every path ends by restarting
     * MediaNotificationService with operation 10002.
     */
    public static void play(final SongBean songBean) {
        if (AppContext.mediaPlayer == null)
            AppContext.mediaPlayer = new MediaPlayer();
        LogUtil.log("play", "****************" + MusicUtil.song_ids + ";" + songBean.getSong_id() + AppContext.mediaPlayer.isPlaying() + "**" + MusicUtil.canStart + "\n" + new Gson().toJson(songBean));
        if (!MusicUtil.canPlay(songBean)) {
            MusicUtil.setMusicError();
            if (songBean.getSong_id().equals(MusicUtil.songBean.getSong_id())) {//下载失败才试着播放下一首
                SongBean errorSongBean = MusicUtil.getErrorNextSong(AppContext.mContext, MusicUtil.songBean);
                if (errorSongBean != null) {
                    MusicUtil.songBean = errorSongBean;
                    getMusic();
                } else {
                    AppContext.mediaPlayer.stop();
                    AppContext.mediaPlayer.reset();
                }
            }
        } else if (MusicUtil.song_ids.equals(songBean.getSong_id())) {
            // Applies only while paused or finished. A duration of 0 means nothing is prepared, so
            // the stream is loaded. Less than 1000 ms left counts as finished: with duration
            // 200000 and position 199500, 500 ms remain, so it seeks to 0 and starts. Any other
            // paused position stays paused.
            if (!AppContext.mediaPlayer.isPlaying()) {
                LogUtil.log("time**", AppContext.mediaPlayer.getDuration() + "***" + AppContext.mediaPlayer.getCurrentPosition());
                if (AppContext.mediaPlayer.getDuration() == 0)
                    setMusic(songBean.getStream_url());
                else if (AppContext.mediaPlayer.getDuration() - AppContext.mediaPlayer.getCurrentPosition() < 1000) {
                    AppContext.mediaPlayer.seekTo(0);
                    AppContext.mediaPlayer.start();
                }
            }
            // musicLoad(0) reports that a song is loading, as opposed to musicLoad(1), which the
            // handler sends for lyrics.
            if (musicCallBack != null)
                musicCallBack.musicLoad(0);
        } else {
            setMusic(songBean.getStream_url());
            if (musicCallBack != null)
                musicCallBack.musicLoad(0);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContext.mContext.startForegroundService(new Intent(AppContext.mContext, MediaNotificationService.class).putExtra("isUpdate", true).putExtra("operation", 10002));
        } else {
            AppContext.mContext.startService(new Intent(AppContext.mContext, MediaNotificationService.class).putExtra("isUpdate", true).putExtra("operation", 10002));
        }
    }

    /**
     * 锁屏广播的接收者
     */
    private class ScreenBroadcaseReceiver extends BroadcastReceiver {
        /**
         * A headset broadcast carries an int state extra: 0 (unplugged) pauses a playing player,
         * and 1 does nothing. Screen-off opens PlayerActivity in a new task, clearing activities
         * above it, only while music plays and the app is not in the foreground.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.log("**************", intent.getAction());
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                LogUtil.log("service-onHead", "***");
                if (intent.hasExtra("state")) {
                    LogUtil.log("service-onHead", intent.getIntExtra("state", 0) + "");
                    if (intent.getIntExtra("state", 0) == 0) {
                        //耳机拔出
                        if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
                            AppContext.mediaPlayer.pause();
                        }
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        //耳机插入
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                LogUtil.log("lock", "1****");
                if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying() && !isAppForeground(AppContext.mContext)) {
                    Intent mIntent = new Intent(AppContext.mContext, PlayerActivity.class);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.mContext.startActivity(mIntent);
                }
            }
        }
    }

    // 焦点变化监听
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // Pauses on a transient or a permanent loss. On regain it resumes only if the pause came
        // from a transient loss that hit during playback; isSmallLoss carries that fact between
        // callbacks. Ducking is only logged, so the volume is left as it is. Every handled case
        // except ducking refreshes the notification.
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // 重新获得焦点   继续播放
                    LogUtil.log("service-requestAudioFocus", "AUDIOFOCUS_GAIN");
                    if (AppContext.mediaPlayer != null && !AppContext.mediaPlayer.isPlaying()) {
                        // Example: a call causes AUDIOFOCUS_LOSS_TRANSIENT during playback, which
                        // sets isSmallLoss and pauses; the later AUDIOFOCUS_GAIN starts the player
                        // again. If the user had paused first, isSmallLoss is false and it stays
                        // paused.
                        if (isSmallLoss) {
                            AppContext.mediaPlayer.start();
                        }
                    }
                    updateNotifaction();
                    isSmallLoss = false;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // 短暂性丢失焦点
                    // 可压低后台音量
                    LogUtil.log("service-requestAudioFocus", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // 短暂性丢失焦点   当其他应用申请的焦点为 AUDIOFOCUS_GAIN_TRANSIENT 时会触发此回调事件
                    // 例如播放短视频，拨打电话
                    if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
                        isSmallLoss = true;
                    } else
                        isSmallLoss = false;
                    LogUtil.log("service-requestAudioFocus", "AUDIOFOCUS_LOSS_TRANSIENT");
                    if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
                        AppContext.mediaPlayer.pause();
                    }
                    updateNotifaction();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // 永久丢失焦点 如被其他播放器抢占
                    LogUtil.log("service-requestAudioFocus", "AUDIOFOCUS_LOSS");
                    // A permanent loss clears isSmallLoss, so a later gain does not resume
                    // playback.
                    isSmallLoss = false;
                    if (AppContext.mediaPlayer != null && AppContext.mediaPlayer.isPlaying()) {
                        AppContext.mediaPlayer.pause();
                    }
                    updateNotifaction();
                    break;
            }
        }
    };
    private boolean isSmallLoss = false;

    /**
     * Only a process whose name equals the package name and whose importance is
     * IMPORTANCE_FOREGROUND counts; a null list or no match gives false.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return false;
        }
        for (int i = 0; i < runningAppProcesses.size(); i++) {
            ActivityManager.RunningAppProcessInfo procInfo = runningAppProcesses.get(i);
            if (procInfo.processName.equals(context.getPackageName())) {
                if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * On Android 8.0+ it creates the low-importance channel, which only updates an existing one
     * with the same id, then makes the service foreground with an empty notification under id 200.
     * Below 8.0 it does nothing.
     */
    private void setNotification() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID_STRING, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);

            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID_STRING).build();
            startForeground(200, notification);
        }
    }

    private void endOtherAudio() {
    }
}
