package com.pelnevex.musicassistant.playermodule.custom

import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ShuffleOrder

/**
 * The player's queue: ExoPlayer's ConcatenatingMediaSource (final, so wrapped), with removeMediaSource for the
 * queue sheet.
 */
class MusicConcatenatingMediaSource private constructor(private val source: ConcatenatingMediaSource) :
    MediaSource by source {

    constructor(
        isAtomic: Boolean,
        useLazyPreparation: Boolean,
        shuffleOrder: ShuffleOrder,
        vararg mediaSources: MediaSource
    ) : this(ConcatenatingMediaSource(isAtomic, useLazyPreparation, shuffleOrder, *mediaSources))

    // Java default methods are not delegated by Kotlin: the player needs these to see every song before preparing.
    override fun getInitialTimeline(): Timeline? = source.initialTimeline

    override fun isSingleWindow(): Boolean = source.isSingleWindow

    fun removeMediaSource(index: Int): MediaSource = source.removeMediaSource(index)
}
