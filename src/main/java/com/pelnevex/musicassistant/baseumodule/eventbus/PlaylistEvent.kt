/*
 * Carries a required Playlist plus optional site fields; id defaults to one, mode to zero, islight
 * to false.
 */
package com.pelnevex.musicassistant.baseumodule.eventbus

import com.pelnevex.musicassistant.baseumodule.beandata.base.Playlist

class PlaylistEvent(
    var id: Int = 1,
    var mode: Int = 0,
    var site_id: String? = null,
    var site_name: String? = null,
    var sitepicurl: String? = null,
    var islight: Boolean = false,
    var playlist: Playlist
)
