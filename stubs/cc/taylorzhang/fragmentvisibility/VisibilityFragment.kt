// Stand-in for fragmentvisibility (cc.taylorzhang.fragmentvisibility), not served: a Fragment that calls onVisible()
// each time it becomes visible to the user: resumed (a ViewPager2 page resumes only the current page), not hidden,
// and inside a visible parent fragment.
package cc.taylorzhang.fragmentvisibility

import androidx.fragment.app.Fragment

open class VisibilityFragment : Fragment() {
    private var visible = false

    open fun onVisible() {
    }

    override fun onResume() {
        super.onResume()
        check()
    }

    override fun onPause() {
        super.onPause()
        visible = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        check()
    }

    private fun check() {
        val parent = parentFragment
        val nowVisible = isResumed && !isHidden && (parent == null || parent.isResumed && !parent.isHidden)
        if (nowVisible && !visible) {
            visible = true
            onVisible()
        } else if (!nowVisible) {
            visible = false
        }
    }
}
