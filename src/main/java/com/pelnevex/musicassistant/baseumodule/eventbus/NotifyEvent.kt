/*
 * Holds a nullable single song and a nullable song list, both mutable.
 */
package com.pelnevex.musicassistant.baseumodule.eventbus

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

class NotifyEvent(
    var songData: SongData?,
    var songlist:ArrayList<SongData>?
)
