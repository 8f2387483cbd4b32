/*
 * Holds one app-wide ExoPlayer in companion state, along with its playlist, current song and
 * notification pieces, and sends song loading through a resolver that checks whether a song may be
 * played. initPlayer must run first to create the player and the media session. setupPlayer then
 * builds a data source factory through initFactory, turns the song list into one concatenated
 * source whose URIs have the form siteId:songId, and prepares the player. When a DataSpec is
 * resolved, the resolver asks the server about the song and swaps the URI for its streamUrl, or
 * for an empty URI while passing an error code to the listener. Item transitions set the current
 * song, which feeds the view model and a notification broadcast, and initNotifyPlayer builds or
 * refreshes the notification.
 */
package com.pelnevex.musicassistant.playermodule

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaMetadata
import android.net.Uri
import android.os.Build
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationCompat

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.LoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ShuffleOrder
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.ExoTrackSelection
import com.google.android.exoplayer2.upstream.Allocator
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.networkmodule.MaNetworkManager
import com.pelnevex.musicassistant.networkmodule.retrofit.GetRequestInterface
import com.pelnevex.musicassistant.playermodule.Notification.MusicPlayerNotificationManager
import com.pelnevex.musicassistant.playermodule.Notification.MusicassMediaDescriptionAdapter
import com.pelnevex.musicassistant.playermodule.custom.MusicConcatenatingMediaSource
import com.pelnevex.musicassistant.playermodule.custom.MusicMediaSource
import com.pelnevex.musicassistant.playermodule.custom.MusicResolvingDataSource
import com.pelnevex.musicassistant.viewmodelmodule.playViewModel

import java.util.Random

/**
 * Has no instance state: everything lives in the companion, so there is one player, playlist and
 * notification per process.
 */
class PlayerUtil {

    companion object {

        //播放器基本信息
        @JvmField var player: SimpleExoPlayer? = null
        /**
         * Returns null until initPlayer has run; most methods here guard on it with player?. and
         * do nothing while it is null.
         */
        fun getPlayer(): SimpleExoPlayer? {
            return player
        }

        /**
         * Replacing the player here leaves the listener added in initFactory and the prepared
         * source on the old instance.
         */
        fun setPlayer(player: SimpleExoPlayer?) {
            this.player = player
        }

        /**
         * The song treated as current; onMediaItemTransition writes it through setSongDetail on
         * each item change, and the resolver compares against it to decide whether a refusal is
         * reported.
         */
        @JvmField var currentsongdetail: SongData? = null
        /**
         * onMediaItemTransition indexes this list by the player's window index, so it must keep
         * the same order as the sources built by setupPlayer.
         */
        @JvmField var currentplaylist: ArrayList<SongData>? = null

        fun getCurrentsongdetail(): SongData? {
            return currentsongdetail
        }

        fun setCurrentsongdetail(currentsongdetail: SongData?) {
            this.currentsongdetail = currentsongdetail
        }

        fun getCurrentplaylist(): ArrayList<SongData>? {
            return currentplaylist
        }

        fun setCurrentplaylist(currentplaylist: ArrayList<SongData>?) {
            this.currentplaylist = currentplaylist
        }

        /**
         * Created on the first initNotifyPlayer call and updated in place on later calls;
         * destoryPlayNotificationManager tests it but leaves it set.
         */
        private var mediaDescriptionAdapter: MusicassMediaDescriptionAdapter? = null

        fun getMediaDescriptionAdapter(): MusicassMediaDescriptionAdapter? {
            return mediaDescriptionAdapter
        }

        fun setMediaDescriptionAdapter(mediaDescriptionAdapter: MusicassMediaDescriptionAdapter?) {
            this.mediaDescriptionAdapter = mediaDescriptionAdapter
        }

        /**
         * While non-null, initNotifyPlayer takes its refresh branch instead of building a new
         * notification.
         */
        private var mPlayerNotificationManager: MusicPlayerNotificationManager? = null

        fun getMPlayerNotificationManager(): MusicPlayerNotificationManager? {
            return mPlayerNotificationManager
        }

        fun setMPlayerNotificationManager(mPlayerNotificationManager: MusicPlayerNotificationManager?) {
            this.mPlayerNotificationManager = mPlayerNotificationManager
        }

        /**
         * The concatenated source last prepared by setupPlayer; each setupPlayer call replaces it.
         */
        @JvmField var currconcatenaSource: MusicConcatenatingMediaSource? = null

        fun getCurrconcatenaSource(): MusicConcatenatingMediaSource? {
            return currconcatenaSource
        }

        fun setCurrconcatenaSource(currconcatenaSource: MusicConcatenatingMediaSource?) {
            this.currconcatenaSource = currconcatenaSource
        }

        /**
         * Set by initPlayer on its first call or by the setter; setSongDetail and setSonglist push
         * to the view model only while it is non-null.
         */
        @JvmField var activity: AppCompatActivity? = null

        fun getActivity(): AppCompatActivity? {
            return activity
        }

        fun setActivity(activity: AppCompatActivity?) {
            this.activity = activity
        }

        /**
         * May be null, in which case the song and list updates to the view model are skipped
         * without error.
         */
        @JvmField var playviewmodel: playViewModel? = null

        fun getPlayviewmodel(): playViewModel? {
            return playviewmodel
        }

        fun setPlayviewmodel(playviewmodel: playViewModel?) {
            this.playviewmodel = playviewmodel
        }

        /**
         * Backs the setFav/getFav extensions; the receiver player is ignored, so there is one flag
         * shared by every caller.
         */
        private var isfav: Boolean = false
        fun SimpleExoPlayer.setFav(fav: Boolean) {
            isfav = fav
        }

        fun SimpleExoPlayer.getFav(): Boolean {
            return isfav
        }

        /**
         * The receiver is not used: the song goes to currentsongdetail and, when activity and
         * playviewmodel are both set, to updatesongdetail.
         */
        fun SimpleExoPlayer.setSongDetail(song: SongData) {
            this@Companion.setCurrentsongdetail(song)
            if (activity != null) {
                playviewmodel?.updatesongdetail(song)
            }
        }

        fun SimpleExoPlayer.getSongDetail(): SongData? {
            return this@Companion.getCurrentsongdetail()
        }

        fun SimpleExoPlayer.getSonglist(): ArrayList<SongData>? {
            return this@Companion.getCurrentplaylist()
        }

        /**
         * Same pattern as setSongDetail: the list goes to currentplaylist and, when activity and
         * playviewmodel are both set, to updatesonglist.
         */
        fun SimpleExoPlayer.setSonglist(songlist: ArrayList<SongData>) {
            this@Companion.setCurrentplaylist(songlist)
            if (activity != null) {
                playviewmodel?.updatesonglist(songlist)
            }
        }

        // The extensions above in the static form that callers use, e.g. PlayerUtil.setSongDetail(player, song).
        @JvmName("setFavOf") fun setFav(player: SimpleExoPlayer, fav: Boolean) = player.setFav(fav)
        @JvmName("setSongDetailOf") fun setSongDetail(player: SimpleExoPlayer, song: SongData) = player.setSongDetail(song)
        @JvmName("getSongDetailOf") fun getSongDetail(player: SimpleExoPlayer) = player.getSongDetail()
        @JvmName("getSonglistOf") fun getSonglist(player: SimpleExoPlayer) = player.getSonglist()
        @JvmName("setSonglistOf") fun setSonglist(player: SimpleExoPlayer, songlist: ArrayList<SongData>) = player.setSonglist(songlist)

        /**
         * Creates the player and media session only once; a later call with another activity is
         * ignored and activity keeps the first one. setHandleAudioBecomingNoisy makes ExoPlayer
         * pause when output becomes noisy, such as headphones being unplugged.
         */
        fun initPlayer(activity: AppCompatActivity) {
            if (player == null) {
                this.activity = activity
                // Made here because the media session wiring in initNotifyPlayer dereferences it
                // with mediaSession!!.
                mediaSession = MediaSessionCompat(activity, "musicassistant")
                player = SimpleExoPlayer.Builder(activity).build()
                player?.setHandleAudioBecomingNoisy(true)
            }
        }

        /**
         * Receives the resolver's error codes 0, 1 or 2; the two setters and the
         * onsongErrorListener property all write this same field.
         */
        private var onsongerrorlistener: onSongerrorListener? = null

        fun getOnsongerrorlistener(): onSongerrorListener? {
            return onsongerrorlistener
        }

        fun setOnsongerrorlistener(onsongerrorlistener: onSongerrorListener?) {
            this.onsongerrorlistener = onsongerrorlistener
        }

        fun setOnsongErrorListener(onSongerrorListener: onSongerrorListener) {
            this.onsongerrorlistener = onSongerrorListener
        }

        /**
         * The JvmName keeps this property's setter from clashing on the JVM with
         * setOnsongErrorListener above, which has the same name and parameter.
         */
        var onsongErrorListener: onSongerrorListener?
            get() = onsongerrorlistener
            @JvmName("setOnsongErrorListenerValue") set(value) { onsongerrorlistener = value }

        /**
         * Needs initPlayer first, otherwise nothing happens. The list is published before the
         * sources are built, initFactory then registers the listener and resolver, and only after
         * that is the player prepared. prepare only loads; whether sound starts depends on
         * playWhenReady.
         */
        fun setupPlayer(context: Context, songList: ArrayList<SongData>) {
            player?.let {
                it.setSonglist(songList)
                // Each call builds a new factory, and with it another player listener and a new
                // resolver.
                dataSourceFactory =
                    initFactory(
                        context
                    )
                val shuffleOrder: ShuffleOrder = ShuffleOrder.DefaultShuffleOrder(0)
                currconcatenaSource = MusicConcatenatingMediaSource(
                    false,
                    true,
                    shuffleOrder,
                    *convertSongstoSource(dataSourceFactory!!, songList)
                )
                it.prepare(currconcatenaSource!!)
            }
        }

        /**
         * Held in the companion rather than on a DataSpec, so getSongData returns the last song
         * set through any DataSpec, whichever DataSpec it is called on.
         */
        private var dataspecsongdata: SongData? = null

        fun DataSpec.setSongData(songdata: SongData) {
            dataspecsongdata = songdata
        }

        fun DataSpec.getSongData(): SongData? {
            return dataspecsongdata
        }

        /**
         * Shared the same way as dataspecsongdata: one list for all DataSpecs, the last one set.
         */
        private var dataspecsonglist: ArrayList<SongData>? = null
        fun DataSpec.setSongList(songlist: ArrayList<SongData>) {
            dataspecsonglist = songlist
        }

        fun DataSpec.getSongList(): ArrayList<SongData>? {
            return dataspecsonglist
        }

        /**
         * Any other value, or a null player, leaves repeat and shuffle untouched. Every branch
         * sets both properties, so moving from 3 back to 0, 1 or 2 also turns shuffle off.
         */
        fun setPlaymode(mode: Int) {
            player?.let {
                when (mode) {
                    0 -> {
                        //顺序播放
                        it.repeatMode = Player.REPEAT_MODE_OFF
                        it.setShuffleModeEnabled(false)
                    }
                    1 -> {
                        //列表循环
                        it.repeatMode = Player.REPEAT_MODE_ALL
                        it.setShuffleModeEnabled(false)
                    }
                    2 -> {
                        //单曲循环
                        it.repeatMode = Player.REPEAT_MODE_ONE
                        it.setShuffleModeEnabled(false)
                    }
                    3 -> {
                        //随机播放
                        it.repeatMode = Player.REPEAT_MODE_ALL
                        it.setShuffleModeEnabled(true)
                    }
                }
            }

        }

        // Callers write the mode as PlayerUtil.playmode = mode.
        var playmode: Int = 0
            /**
             * The stored value is kept even outside 0..3, while the player then keeps its previous
             * mode. The default 0 is not applied to the player until something assigns this
             * property.
             */
            @JvmName("setPlaymodeValue") set(value) { field = value; setPlaymode(value) }

        @JvmField var playerserviceintent: Intent? = null

        fun getPlayerserviceintent(): Intent? {
            return playerserviceintent
        }

        fun setPlayerserviceintent(playerserviceintent: Intent?) {
            this.playerserviceintent = playerserviceintent
        }

        /**
         * Created by initPlayer; initNotifyPlayer installs its callback, playback state, metadata
         * and flags.
         */
        private var mediaSession: MediaSessionCompat? = null

        fun getMediaSession(): MediaSessionCompat? {
            return mediaSession
        }

        fun setMediaSession(mediaSession: MediaSessionCompat?) {
            this.mediaSession = mediaSession
        }

        /**
         * Builds the factory the sources load through and registers a listener on the player that
         * exists now. The resolver receives each DataSpec and returns the one actually loaded: a
         * DataSpec with song data is checked and its siteId:songId URI is swapped for a stream URL
         * or an empty URI, and any other DataSpec passes through unchanged.
         */
        fun initFactory(context: Context): DataSource.Factory {
            val audioAttributes =
                AudioAttributes.Builder().setUsage(C.USAGE_MEDIA).setContentType(C.CONTENT_TYPE_MUSIC).build()
            // handleAudioFocus follows playWhenReady, so ExoPlayer manages audio focus only while
            // playback is requested.
            player?.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    super.onPlayerStateChanged(playWhenReady, playbackState)
                    if (playWhenReady) {
                        player?.setAudioAttributes(audioAttributes, true)
                    } else {
                        player?.setAudioAttributes(audioAttributes, false)
                    }
                }

                // The song of the item the player moves to becomes the current one, and the notification is told.
                override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                    // currentWindowIndex counts the concatenated sources in list order, so it
                    // indexes currentplaylist directly, and with shuffle on it is still a list
                    // position. An index outside the list, a null list or a null player ends the
                    // handler without changes.
                    val song = player?.let { p -> currentplaylist?.getOrNull(p.currentWindowIndex) } ?: return
                    player?.setSongDetail(song)
                    context.sendBroadcast(Intent("com.pelnevex.musicassistant.updatenotify").putExtra("songdata", song))
                }
            })

            // A plain HTTP source whose user agent is built from the app name; it loads whatever
            // URI the resolver returns.
            val dataSourceFactory: DataSource.Factory =
                DefaultHttpDataSourceFactory(Util.getUserAgent(context, context.getString(R.string.app_name)))

            val resolver: MusicResolvingDataSource.Resolver = object : MusicResolvingDataSource.Resolver {
                override fun resolveDataSpec(dataSpec: DataSpec?): DataSpec? {
                    // Song data present selects the checking path; otherwise the DataSpec is
                    // returned as it came.
                    if (dataSpec?.getSongData() != null) {
                        // ExoPlayer loads the next item ahead of time (and may still be loading one it has
                        // left): the current song is published by the item transitions only, and only the
                        // current item's refusal is reported.
                        val iscurrent = dataSpec.getSongData()!!.songId == currentsongdetail?.songId
                        // The list is republished on every resolve, which also pushes it to the
                        // view model while activity is set.
                        player?.setSonglist(dataSpec.getSongList()!!)
                        // Only songs the list allows go to the network. The song is blocked if
                        // canPlay is 0 or payPlay is "buy". The list is published first.
                        if (dataSpec.getSongData()!!.canPlay != 0 && dataSpec.getSongData()!!.payPlay != "buy") {
                            // For a URI built as "a:42", the scheme gives siteId "a" and the
                            // scheme-specific part gives songId "42"; both must be non-null for
                            // the request.
                            val uri = dataSpec.uri
                            val siteId = uri?.scheme
                            val songId = uri?.schemeSpecificPart

                            // The request is executed inside resolveDataSpec, so the resolver
                            // returns only after the server answers; the body's content is the
                            // song record checked below.
                            val requestInterface = MaNetworkManager.init().create(GetRequestInterface::class.java)
                            val songnetdata =
                                requestInterface.getSongData(
                                    siteId!!,
                                    songId!!
                                ).datatype(SongData::class.java)
                                    .execute().body()
                            val songdata = songnetdata?.content
                            // The server's copy of the song is checked again, because it can
                            // disagree with the list entry. Only a playable answer replaces the
                            // URI with streamUrl.
                            return if (songdata != null) {
                                if (songdata.canPlay != 0 && songdata.payPlay != "buy") {
                                    // This is the only branch that yields a playable URI;
                                    // streamUrl is parsed as it stands.
                                    dataSpec.withUri(Uri.parse(songdata.streamUrl))
                                } else {
                                    // Worked codes: canPlay 0 with any payPlay other than "buy"
                                    // gives 1; canPlay 1 with "buy" sets 0 and then 2; canPlay 0
                                    // with "buy" gives 2, because the "buy" test runs last.
                                    var errorcode = 1
                                    if (songdata.canPlay != 0) {
                                        errorcode = 0
                                    }
                                    if (songdata.payPlay == "buy") {
                                        errorcode = 2
                                    }
                                    // Reported only when the song is the current one, so a refusal
                                    // met while loading ahead is not reported at this point.
                                    if (iscurrent) onsongerrorlistener?.onError(errorcode)
                                    // A rejected song still returns a DataSpec, but with an empty
                                    // URI, instead of its "siteId:songId" URI.
                                    dataSpec.withUri(Uri.EMPTY)
                                }
                            } else {
                                // A missing body or missing content is reported as code 0, again
                                // only for the current song.
                                if (iscurrent) onsongerrorlistener?.onError(0)
                                dataSpec.withUri(Uri.EMPTY)
                            }
                        } else {
                            // Same code mapping as the server branch, applied to the list entry;
                            // here the song is refused with no network request, and
                            // PLAY_LOADING_SONG is broadcast as well.
                            var errorcode = 1
                            if (dataSpec.getSongData()!!.canPlay != 0) {
                                errorcode = 0
                            }
                            if (dataSpec.getSongData()!!.payPlay == "buy") {
                                errorcode = 2
                            }
                            if (iscurrent) onsongerrorlistener?.onError(errorcode)
                            sendLoadsongbroadcast(context, "PLAY_LOADING_SONG")
                            return dataSpec.withUri(Uri.EMPTY)
                        }

                    } else {
                        // No song data: PLAY_LOADED_SONG is broadcast and the DataSpec is returned
                        // unchanged.
                        val intent = Intent()
                        intent.action = "PLAY_LOADED_SONG"
                        context.sendBroadcast(intent)
                        return dataSpec!!
                    }
                }
            }
            // Sent once when the factory is built, before setupPlayer prepares the player.
            sendLoadsongbroadcast(context, "PLAY_LOADING_SONG")
            return MusicResolvingDataSource.Factory(context, dataSourceFactory, resolver)
        }

        /**
         * Sends an implicit broadcast that carries only the action, with no extras.
         */
        internal fun sendLoadsongbroadcast(context: Context, action: String) {
            val intent = Intent(action)
            intent.action = action
            context.sendBroadcast(intent)
        }

        /**
         * Needs initPlayer first. When no manager exists it builds the adapter from song and
         * songList, then the manager, and, above Lollipop, the media session wiring; song's
         * singerName, songName and picUrl must be non-null then. Later calls refresh the adapter
         * from the player's current song and invalidate the manager.
         */
        fun initNotifyPlayer(
            context: Context,
            song: SongData,
            songList: ArrayList<SongData>,
            clazz: Class<*>,
            notificationListener: MusicPlayerNotificationManager.NotificationListener? = null
        ) {
            player?.let {
                // The intent targets clazz and carries isnotify set to true.
                val notifyintent = Intent(context, clazz)
                notifyintent.putExtra("isnotify", true)
                if (mPlayerNotificationManager == null) {
                    // A random request code means the PendingIntent does not match an earlier one
                    // with a different code, so a new one is made; FLAG_IMMUTABLE keeps its extras
                    // fixed.
                    mediaDescriptionAdapter =
                        MusicassMediaDescriptionAdapter(context).settext(song.singerName!!)
                            .setTitle(song.songName!!).setBitmapUrl(song.picUrl!!).setSong(song)
                            .setSongList(
                                songList
                            )
                            .setpendingIntent(
                                PendingIntent.getActivity(
                                    context, Random().nextInt() + 1, notifyintent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                            )

                    // Notification channels exist only from API 26, so only there is the manager
                    // created with channel id "112" and the name and description resources; both
                    // paths use notification id 112.
                    mPlayerNotificationManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        MusicPlayerNotificationManager.createWithNotificationChannel(
                            context,
                            "112",
                            R.string.notifybar,
                            R.string.notifybardes,
                            112,
                            mediaDescriptionAdapter!!, notificationListener
                        )
                    } else {
                        MusicPlayerNotificationManager(
                            context,
                            context.getString(R.string.notifybar),
                            112,
                            mediaDescriptionAdapter!!, notificationListener
                        )
                    }

                    mPlayerNotificationManager?.apply {
                        setSmallIcon(R.drawable.notification_icon)
                        setFastForwardIncrementMs(0L)
                        setRewindIncrementMs(0L)
                        setBadgeIconType(NotificationCompat.BADGE_ICON_NONE)
                        setUseNavigationActions(true)
                        setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        // Below this level no playback state, callback, token or flags are set on
                        // the session.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                            val playbackState = PlaybackStateCompat.Builder().setActions(
                                PlaybackStateCompat.ACTION_PAUSE or
                                        PlaybackStateCompat.ACTION_PLAY or
                                        PlaybackStateCompat.ACTION_PLAY_PAUSE
                            )
                            mediaSession?.setPlaybackState(playbackState.build())
                            @Suppress("DEPRECATION")
                            val controlDispatcher = DefaultControlDispatcher()
                            // onPlay, onPause and the skip callbacks only call super; key presses
                            // are handled in onMediaButtonEvent, which does not call super and
                            // returns true, so the base class never dispatches them to these
                            // methods.
                            val mediaSessionCallback = object : MediaSessionCompat.Callback() {
                                override fun onPlay() {
                                    super.onPlay()
                                }

                                override fun onPause() {
                                    super.onPause()
                                }

                                override fun onSkipToNext() {
                                    super.onSkipToNext()
                                }

                                override fun onSkipToPrevious() {
                                    super.onSkipToPrevious()
                                }

                                override fun onMediaButtonEvent(mediaButtonEvent: Intent?): Boolean {
                                    if (mediaButtonEvent != null) {
                                        val event: KeyEvent =
                                            mediaButtonEvent.extras?.get(Intent.EXTRA_KEY_EVENT) as KeyEvent
                                        // Only key releases act, so one press toggles once even
                                        // though both the down and up events arrive.
                                        if (event.action == KeyEvent.ACTION_UP) {
                                            when (event.keyCode) {
                                                //暂停/继续
                                                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                                                    // isPlaying is false while buffering, so play/pause
                                                    // during buffering sets playWhenReady to true.
                                                    if (player!!.isPlaying) {
                                                        player?.setPlayWhenReady(false)
                                                    } else {
                                                        player?.setPlayWhenReady(true)
                                                    }
                                                }
                                                //下一首
                                                KeyEvent.KEYCODE_MEDIA_NEXT ->
                                                    player?.next()
                                                //上一首
                                                KeyEvent.KEYCODE_MEDIA_PREVIOUS ->
                                                    player?.previous()
                                                //播放
                                                KeyEvent.KEYCODE_MEDIA_PLAY ->
                                                    player?.setPlayWhenReady(true)
                                                //暂停
                                                KeyEvent.KEYCODE_MEDIA_PAUSE ->
                                                    player?.setPlayWhenReady(false)
                                            }
                                        }
                                    }
                                    return true
                                }
                            }
                            // The session is made active with FLAG_HANDLES_MEDIA_BUTTONS, and its
                            // token is handed to the notification manager.
                            mediaSession?.setCallback(mediaSessionCallback)
                            mediaSession?.isActive = true
                            val metadata = MediaMetadata.Builder().putLong(MediaMetadata.METADATA_KEY_DURATION, -1)
                                .build()
                            mediaSession?.setMetadata(MediaMetadataCompat.fromMediaMetadata(metadata))
                            setMediaSessionToken(mediaSession!!.sessionToken)
                            mediaSession?.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS)
                        }
                        setPlayer(player!!)
                    }
                } else {
                    // Refresh path: texts come from the player's current song, not from the song
                    // argument, and songList is not used. currentsongdetail must be non-null, as
                    // must its singer and song names, while a null picUrl keeps the previous image
                    // URL.
                    val currentsong = it.getSongDetail()!!

                    mediaDescriptionAdapter?.setCurrenttext(currentsong.singerName!!)
                    mediaDescriptionAdapter?.setCurrenttitle(currentsong.songName!!)
                    if (currentsong.picUrl != null) {
                        mediaDescriptionAdapter?.setBitmapUrl(currentsong.picUrl!!)
                    }
                    mediaDescriptionAdapter?.setpendingIntent(
                        PendingIntent.getActivity(
                            context,
                            Random().nextInt() + 1, notifyintent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )
                    )

                    mPlayerNotificationManager?.invalidate()
                }
            }
        }

        /**
         * Drops the manager only when the adapter exists, so the next initNotifyPlayer builds a
         * new manager; the adapter, media session and player are left as they are.
         */
        fun destoryPlayNotificationManager() {
            if (mediaDescriptionAdapter != null) {
                mPlayerNotificationManager = null
            }
        }


        /**
         * A LoadControl that always keeps loading, allows playback to start with any buffered
         * amount and keeps no back buffer; its lifecycle callbacks do nothing. One
         * DefaultAllocator with trimming on serves the object for its whole life.
         */
        private fun setupLoadControl(): LoadControl {
            return object : LoadControl {
                private val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
                override fun onPrepared() {

                }

                override fun onTracksSelected(
                    renderers: Array<out Renderer>,
                    trackGroups: TrackGroupArray,
                    trackSelections: Array<out ExoTrackSelection>
                ) {

                }

                override fun onReleased() {

                }

                override fun shouldContinueLoading(playbackPositionUs: Long, bufferedDurationUs: Long, playbackSpeed: Float): Boolean {
                    return true
                }

                override fun shouldStartPlayback(
                    bufferedDurationUs: Long,
                    playbackSpeed: Float,
                    rebuffering: Boolean,
                    targetLiveOffsetUs: Long
                ): Boolean {
                    return true
                }

                override fun getAllocator(): Allocator {
                    return allocator
                }

                override fun getBackBufferDurationUs(): Long {
                    return 0
                }

                override fun retainBackBufferFromKeyframe(): Boolean {
                    return false
                }

                override fun onStopped() {

                }

            }
        }


        /**
         * Builds one source per song in list order with URI "siteId:songId", so siteId "a" and
         * songId "42" give "a:42", which the resolver splits again. Each source gets its song and
         * the whole list, and an empty list gives an empty array.
         */
        private fun convertSongstoSource(
            dataSourceFactory: DataSource.Factory,
            songList: ArrayList<SongData>
        ): Array<MediaSource> {
            val mediasourcelist: ArrayList<MediaSource> = ArrayList()
            songList.forEach {
                MusicMediaSource.Factory(dataSourceFactory).createMediaSource(
                    Uri.parse(
                        "${it.siteId}:${it.songId}"
                    )
                ).apply {
                    setSongData(it)
                    setSongList(songList)
                    mediasourcelist.add(this)
                }
            }
            return mediasourcelist.toTypedArray()
        }

        /**
         * Assigned in setupPlayer from initFactory and read only there.
         */
        private var dataSourceFactory: DataSource.Factory? = null
    }

    /**
     * Receives 0 when the server returned no song, 1 when canPlay is 0 and payPlay is not "buy",
     * and 2 when payPlay is "buy".
     */
    interface onSongerrorListener {
        fun onError(errorcode: Int)
    }

}
