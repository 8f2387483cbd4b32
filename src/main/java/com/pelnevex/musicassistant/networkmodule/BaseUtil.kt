/*
 * Keeps a mutable base address string in a companion object for shared access.
 */
package com.pelnevex.musicassistant.networkmodule

class BaseUtil {

    companion object {
        var baseUrl: String = "http://api.example/"
    }

}
