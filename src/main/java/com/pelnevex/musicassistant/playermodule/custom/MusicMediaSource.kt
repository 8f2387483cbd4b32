package com.pelnevex.musicassistant.playermodule.custom

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData
import com.pelnevex.musicassistant.playermodule.PlayerUtil
import com.pelnevex.musicassistant.playermodule.PlayerUtil.Companion.setSongData
import com.pelnevex.musicassistant.playermodule.PlayerUtil.Companion.setSongList

/**
 * One song of the queue: ExoPlayer's ProgressiveMediaSource (final, so wrapped) over a DataSource that, when the
 * song's stream opens, attaches the song and its list to the DataSpec (PlayerUtil's DataSpec.setSongData /
 * setSongList) for the resolver that runs next.
 */
class MusicMediaSource private constructor(private val songDataSourceFactory: SongDataSourceFactory, uri: Uri) :
    MediaSource by ProgressiveMediaSource.Factory(songDataSourceFactory).createMediaSource(MediaItem.fromUri(uri)) {

    fun setSongData(songData: SongData) {
        songDataSourceFactory.songData = songData
    }

    fun setSongList(songList: ArrayList<SongData>) {
        songDataSourceFactory.songList = songList
    }

    class Factory(private val dataSourceFactory: DataSource.Factory) {
        fun createMediaSource(uri: Uri): MusicMediaSource =
            MusicMediaSource(SongDataSourceFactory(dataSourceFactory), uri)
    }

    private class SongDataSourceFactory(private val upstream: DataSource.Factory) : DataSource.Factory {
        var songData: SongData? = null
        var songList: ArrayList<SongData>? = null

        override fun createDataSource(): DataSource {
            val dataSource = upstream.createDataSource()
            return object : DataSource by dataSource {
                // The DataSpec extensions keep one song for all specs, so attaching and resolving go together.
                override fun open(dataSpec: DataSpec): Long = synchronized(PlayerUtil) {
                    songData?.let { dataSpec.setSongData(it) }
                    songList?.let { dataSpec.setSongList(it) }
                    dataSource.open(dataSpec)
                }
            }
        }
    }
}
