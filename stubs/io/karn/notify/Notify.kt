// Stand-in for Notify (io.karn.notify), not served: builds a NotificationCompat.Builder from a small DSL (meta: the
// click intent; content: title and text) on a default channel that it creates when missing.
package io.karn.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Only builds a NotificationCompat.Builder: this stub has no show(), which in the library posts
 * the notification, and its meta and content scopes keep just the three fields below.
 */
class Notify private constructor(private val context: Context) {

    class Meta {
        var clickIntent: PendingIntent? = null
    }

    class Content {
        var title: CharSequence? = null
        var text: CharSequence? = null
    }

    private val meta = Meta()
    private val content = Content()

    fun meta(init: Meta.() -> Unit): Notify {
        meta.init()
        return this
    }

    fun content(init: Content.() -> Unit): Notify {
        content.init()
        return this
    }

    fun asBuilder(): NotificationCompat.Builder {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
        val icon = context.applicationInfo.icon
        return NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(if (icon != 0) icon else android.R.drawable.ic_media_play)
            .setContentTitle(content.title)
            .setContentText(content.text)
            .setContentIntent(meta.clickIntent)
            .setAutoCancel(true)
    }

    companion object {
        private const val CHANNEL_ID = "application_notification"
        private const val CHANNEL_NAME = "Application notifications"

        fun with(context: Context): Notify = Notify(context)
    }
}
