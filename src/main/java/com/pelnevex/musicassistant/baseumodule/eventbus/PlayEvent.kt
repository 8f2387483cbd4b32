/*
 * Bundles id, song, song list, mode and an untyped extra; song and list have no defaults.
 */
package com.pelnevex.musicassistant.baseumodule.eventbus

import com.pelnevex.musicassistant.baseumodule.beandata.base.SongData

class PlayEvent(
    var id:Int=0,
    var songData: SongData?,
    var songlist:ArrayList<SongData>?,
    var mode:Int=0,
    var extra:Any?=null
)
