/*
 * Supplies the title, text, tap intent and large icon that MusicPlayerNotificationManager shows
 * for the current track. Callers push values in through setters (the set-prefixed builder variants
 * return the adapter for chaining), and the manager reads them back through the
 * MediaDescriptionAdapter overrides. The large icon is loaded with Glide from imgurl, while the
 * launcher logo is decoded at construction so that an icon exists before any load finishes.
 * currentsong and currentplaylist are only stored and returned here.
 */
package com.pelnevex.musicassistant.playermodule.Notification

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.exoplayer2.Player
import com.pelnevex.musicassistant.baseumodule.GlideApp
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.playermodule.R

/**
 * 通知栏媒体信息适配器
 */
class MusicassMediaDescriptionAdapter(val context: Context) :
    MusicPlayerNotificationManager.MediaDescriptionAdapter {


    /**
     * Empty until a setter runs, and returned unchanged to the notification.
     */
    private var currenttitle = ""

    private var currenttext = ""

    private var currentsong: SongData? = null

    private var currentbmp: Bitmap? = null

    private var imgurl = ""

    private var pendingIntent: PendingIntent? = null

    private var currentplaylist: ArrayList<SongData>? = null

    /**
     * Makes currentbmp non-null from the start, so the first icon request has something to return.
     */
    init {
        setupDefaultBmp(context.applicationContext)
    }

    /**
     * Defers to the interface default.
     */
    override fun getCurrentSubText(player: Player): String? {
        return super.getCurrentSubText(player)
    }

    /**
     * Null until setPendingIntent or setpendingIntent is called.
     */
    override fun createCurrentContentIntent(player: Player): PendingIntent? {
        return pendingIntent
    }

    override fun getCurrentContentText(player: Player): String {
        return currenttext
    }

    override fun getCurrentContentTitle(player: Player): String {
        return currenttitle
    }

    /**
     * Glide loads asynchronously, so this returns the bitmap held at call time: the previous image
     * or the default. The new image (or the default, when it fails to load) arrives later through
     * callback.onBitmap and is kept for the next call.
     */
    override fun getCurrentLargeIcon(
        player: Player,
        callback: MusicPlayerNotificationManager.BitmapCallback?
    ): Bitmap? {
        //磁盘缓存
        try {
            // Any exception thrown while starting the load is swallowed, and the bitmap already
            // held is returned.
            GlideApp.with(context.applicationContext)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(imgurl)
                .error(R.mipmap.ic_launcher_logo_round)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        // Kept so that the next call returns this image at once.
                        currentbmp = resource;
                        callback?.onBitmap(resource)
                    }

                    // Nothing is released here; currentbmp keeps the last image.
                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // setupDefaultBmp also overwrites currentbmp, so after a failed load later
                        // calls return the logo instead of the previous cover.
                        setupDefaultBmp(context.applicationContext).let { callback?.onBitmap(it) }
                    }

                })
        } catch (_: Exception) {
        }
        // Falls back to decoding the logo again if no bitmap is held.
        if (currentbmp != null) {
            return currentbmp
        } else {
            return setupDefaultBmp(context.applicationContext)
        }
    }

    private fun setupDefaultBmp(context: Context): Bitmap {
        currentbmp = BitmapFactory.decodeResource(
            context.resources, R.mipmap.ic_launcher_logo_round
        )
        // decodeResource returns null when the resource cannot be decoded; that case throws here
        // instead of returning null.
        return currentbmp ?: throw NullPointerException()
    }

    fun getPendingIntent(): PendingIntent? {
        return pendingIntent
    }

    fun setPendingIntent(pendingIntent: PendingIntent?) {
        this.pendingIntent = pendingIntent
    }

    fun getCurrenttext(): String {
        return currenttext
    }

    fun setCurrenttext(currenttext: String) {
        this.currenttext = currenttext
    }

    fun getCurrenttitle(): String {
        return currenttitle
    }

    fun setCurrenttitle(currenttitle: String) {
        this.currenttitle = currenttitle
    }


    fun getImgurl(): String {
        return imgurl
    }

    /**
     * Only stores the URL; the image is fetched on the next getCurrentLargeIcon call.
     */
    fun setImgurl(imgurl: String) {
        this.imgurl = imgurl
    }

    fun getCurrentsong(): SongData? {
        return currentsong
    }

    fun setCurrentsong(currentsong: SongData?) {
        this.currentsong = currentsong
    }


    fun getCurrentplaylist(): java.util.ArrayList<SongData>? {
        return currentplaylist
    }

    fun setCurrentplaylist(currentplaylist: java.util.ArrayList<SongData>?) {
        this.currentplaylist = currentplaylist
    }

    /**
     * The chainable setters below write the same fields as the getter/setter pairs above.
     */
    fun setTitle(title: String): MusicassMediaDescriptionAdapter {
        this.currenttitle = title
        return this
    }

    fun settext(text: String): MusicassMediaDescriptionAdapter {
        this.currenttext = text
        return this
    }

    fun setSong(song: SongData?): MusicassMediaDescriptionAdapter {
        this.currentsong = song
        return this
    }

    fun setSongList(songList: java.util.ArrayList<SongData>?): MusicassMediaDescriptionAdapter {
        this.currentplaylist = songList
        return this
    }

    fun setBitmapUrl(url: String): MusicassMediaDescriptionAdapter {
        this.imgurl = url
        return this
    }

    /**
     * Unlike setPendingIntent, this one accepts only a non-null intent.
     */
    fun setpendingIntent(pendingIntent: PendingIntent): MusicassMediaDescriptionAdapter {
        this.pendingIntent = pendingIntent
        return this
    }
}
