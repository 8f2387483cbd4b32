/*
 * Carries an integer id, defaulting to zero, and a nullable Importbysharedata payload.
 */
package com.pelnevex.musicassistant.baseumodule.eventbus

import com.pelnevex.musicassistant.baseumodule.beandata.collection.Importbysharedata

class ImportSongsEvent(
    var id: Int = 0,
    var importsongdata: Importbysharedata?
)
