/*
 * Provides Context extensions in a companion object: one builds styled text from a string
 * resource, optionally formatted with one argument, and the other returns the receiver itself.
 */
package com.pelnevex.musicassistant.baseumodule.utils

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned

class Baseutil{

    companion object {

        fun Context.fromHtmlWithParams(stringRes: Int, parameter: String? = null): Spanned {
            // An empty parameter counts as none, so the resource is read without formatting.
            val string = if (parameter.isNullOrEmpty()) getString(stringRes) else getString(stringRes, parameter)

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml(string)
            }
        }
        var Context.context:Context
            get() = this
            set(value) {}
    }

}
