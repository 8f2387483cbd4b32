package com.pelnevex.musicassistant.playermodule.custom

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.ResolvingDataSource
import java.io.FileNotFoundException

/**
 * A DataSource that asks [Resolver] for the DataSpec to open just before opening upstream (ExoPlayer's
 * ResolvingDataSource). A resolver that refuses the song answers null or a spec with an empty uri; the open then
 * fails at once as a load error that is not retried.
 */
class MusicResolvingDataSource(upstream: DataSource, resolver: Resolver) :
    DataSource by ResolvingDataSource(upstream, ResolvingDataSource.Resolver { dataSpec ->
        resolver.resolveDataSpec(dataSpec)?.takeIf { it.uri != Uri.EMPTY }
            ?: throw FileNotFoundException("no stream for ${dataSpec.uri}")
    }) {

    interface Resolver {
        fun resolveDataSpec(dataSpec: DataSpec?): DataSpec?
    }

    class Factory(context: Context, private val upstream: DataSource.Factory, private val resolver: Resolver) :
        DataSource.Factory {
        override fun createDataSource(): DataSource = MusicResolvingDataSource(upstream.createDataSource(), resolver)
    }
}
