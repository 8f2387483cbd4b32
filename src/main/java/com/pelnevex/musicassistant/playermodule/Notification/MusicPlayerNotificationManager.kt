package com.pelnevex.musicassistant.playermodule.Notification

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import androidx.annotation.StringRes
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.util.NotificationUtil

/**
 * The player's media notification: ExoPlayer's PlayerNotificationManager, with the description adapter, bitmap
 * callback and listener types that the app's adapter and PlayerService name under this class.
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

        override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? =
            mediaDescriptionAdapter.getCurrentLargeIcon(player, BitmapCallback(callback))
    }, notificationListener
) {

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
            NotificationUtil.createNotificationChannel(
                context, channelId, channelName, channelDescription, NotificationUtil.IMPORTANCE_LOW
            )
            return MusicPlayerNotificationManager(
                context, channelId, notificationId, mediaDescriptionAdapter, notificationListener
            )
        }
    }
}
