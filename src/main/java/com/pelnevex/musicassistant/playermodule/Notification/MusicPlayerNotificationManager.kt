/*
 * Builds the player notification on ExoPlayer's PlayerNotificationManager while the app codes only
 * against the small interfaces declared here. The constructor wraps the app's
 * MediaDescriptionAdapter in an anonymous ExoPlayer adapter that forwards each call, turning
 * ExoPlayer's bitmap callback into this class's BitmapCallback so an image loaded later can still
 * reach the notification. CollectActions builds both collect actions and, on each update, shows
 * only the one that matches getFav for the current player. createWithNotificationChannel creates
 * the channel before the manager, so the notifications have a channel to post to.
 */
package com.pelnevex.musicassistant.playermodule.Notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NotificationUtil
import com.pelnevex.musicassistant.playermodule.PlayerUtil.Companion.getFav
import com.pelnevex.musicassistant.playermodule.R

/**
 * The player's media notification: ExoPlayer's PlayerNotificationManager, with the description adapter, bitmap
 * callback and listener types that the app's adapter and PlayerService name under this class, and the collect action
 * (collected once the player's song is a favourite) that PlayerService's receiver handles.
 */
class MusicPlayerNotificationManager(
    context: Context,
    channelId: String,
    notificationId: Int,
    mediaDescriptionAdapter: MediaDescriptionAdapter,
    notificationListener: NotificationListener?
) : PlayerNotificationManager(
    context, channelId, notificationId, object : PlayerNotificationManager.MediaDescriptionAdapter {
        override fun getCurrentContentTitle(player: Player): CharSequence =
            mediaDescriptionAdapter.getCurrentContentTitle(player)

        override fun createCurrentContentIntent(player: Player): PendingIntent? =
            mediaDescriptionAdapter.createCurrentContentIntent(player)

        override fun getCurrentContentText(player: Player): CharSequence? =
            mediaDescriptionAdapter.getCurrentContentText(player)

        override fun getCurrentSubText(player: Player): CharSequence? = mediaDescriptionAdapter.getCurrentSubText(player)

        /**
         * If the adapter returns null now, it can later call onBitmap on the wrapper, which hands
         * the image to ExoPlayer's callback.
         */
        override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? =
            mediaDescriptionAdapter.getCurrentLargeIcon(player, BitmapCallback(callback))
    }, notificationListener, CollectActions
) {

    object CollectActions : PlayerNotificationManager.CustomActionReceiver {
        /**
         * Both actions are built each time, keyed by their action text; the broadcast is limited
         * to this app's package, and the two PendingIntents differ by action even though both use
         * instanceId as the request code.
         */
        override fun createCustomActions(context: Context, instanceId: Int): Map<String, NotificationCompat.Action> =
            listOf(Triple("com.pelnevex.musicassistant.collect", R.string.collection, R.drawable.ic_uncollect),
                Triple("com.pelnevex.musicassistant.collected", R.string.collected, R.drawable.ic_collected)).associate { (action, title, icon) ->
                action to NotificationCompat.Action(icon, context.getString(title),
                    PendingIntent.getBroadcast(context, instanceId, Intent(action).setPackage(context.packageName), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }

        /**
         * The player must be a SimpleExoPlayer, since the cast throws otherwise; the returned key
         * must be one of the keys built in createCustomActions.
         */
        override fun getCustomActions(player: Player): List<String> =
            listOf(if ((player as SimpleExoPlayer).getFav()) "com.pelnevex.musicassistant.collected" else "com.pelnevex.musicassistant.collect")

        /**
         * Does nothing, so a tap has no effect through this manager; any effect must come from a
         * receiver of the broadcast.
         */
        override fun onCustomAction(player: Player, action: String, intent: Intent) {}
    }

    interface MediaDescriptionAdapter {
        fun getCurrentContentTitle(player: Player): String
        fun createCurrentContentIntent(player: Player): PendingIntent?
        fun getCurrentContentText(player: Player): String?
        fun getCurrentSubText(player: Player): String? = null
        fun getCurrentLargeIcon(player: Player, callback: BitmapCallback?): Bitmap?
    }

    class BitmapCallback(private val callback: PlayerNotificationManager.BitmapCallback) {
        fun onBitmap(bitmap: Bitmap) = callback.onBitmap(bitmap)
    }

    interface NotificationListener : PlayerNotificationManager.NotificationListener

    companion object {
        @JvmStatic
        fun createWithNotificationChannel(
            context: Context,
            channelId: String,
            @StringRes channelName: Int,
            @StringRes channelDescription: Int,
            notificationId: Int,
            mediaDescriptionAdapter: MediaDescriptionAdapter,
            notificationListener: NotificationListener?
        ): MusicPlayerNotificationManager {
            // IMPORTANCE_LOW keeps the channel from making a sound on each notification update.
            NotificationUtil.createNotificationChannel(
                context, channelId, channelName, channelDescription, NotificationUtil.IMPORTANCE_LOW
            )
            return MusicPlayerNotificationManager(
                context, channelId, notificationId, mediaDescriptionAdapter, notificationListener
            )
        }
    }
}
