/*
 * Supplies Gloading with its status view and reuses a GlobalLoadingStatusView passed back as
 * convertView instead of building a new one. The status is applied to whichever view is returned.
 */
package au.com.talmedex.and.basemodule.loading

import android.content.Context
import android.view.View

import com.billy.android.loading.Gloading

class GloballoadingAdapter: Gloading.Adapter {


    override fun getView(holder: Gloading.Holder?, convertView: View?, status: Int): View {
        var globalLoadingStatusView: GlobalLoadingStatusView? = null
        if (convertView != null) {
            if (convertView is GlobalLoadingStatusView) {
                globalLoadingStatusView = convertView
            }
        }
        if (globalLoadingStatusView == null) {
            // Reached only when there is no reusable view; holder must then be non-null, because
            // its context is needed to build the view.
            val context: Context = holder!!.context
            globalLoadingStatusView = GlobalLoadingStatusView(context)
        }
        globalLoadingStatusView.setStatus(status)
        return globalLoadingStatusView
    }
}
