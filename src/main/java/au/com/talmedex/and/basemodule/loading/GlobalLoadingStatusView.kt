/*
 * Shows a centred loading layout and sets its own visibility from an integer status code.
 */
package au.com.talmedex.and.basemodule.loading

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.pelnevex.musicassistant.baseumodule.R

class GlobalLoadingStatusView(context: Context) : RelativeLayout(context) {

    init {
        gravity = Gravity.CENTER
        val layoutInflater = LayoutInflater.from(context)
        // attachToRoot true makes the inflated layout a child of this view, so callers show and
        // hide this view itself.
        layoutInflater.inflate(R.layout.global_loading, this, true)
    }

    // Visible only while loading (1); hidden for statuses 2 and 3
    fun setStatus(status: Int) {
        // A status other than 1, 2 or 3 matches no branch and leaves the current visibility as it
        // was.
        when (status) {
            1 -> visibility = VISIBLE
            2 -> {
                visibility = GONE
            }
            3 -> {
                visibility = GONE
            }
        }
    }
}
