/*
 * Holds id, song, song list and mode; id and mode default to zero.
 */
package com.pelnevex.musicassistant.baseumodule.eventbus

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

class PlayServiceEvent(
    var id:Int=0,
    var songData: SongData?,
    var songlist:ArrayList<SongData>?,
    var mode:Int=0
)
