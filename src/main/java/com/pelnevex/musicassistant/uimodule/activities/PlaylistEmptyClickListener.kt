/*
 * A stateless singleton click handler whose onClick does nothing.
 */
package com.pelnevex.musicassistant.uimodule.activities

import android.view.View

internal object PlaylistEmptyClickListener : View.OnClickListener {

    /**
     * 什么都不处理
     */
    override fun onClick(v: View) {

    }
}
