// Stand-in for DslTabLayout's ViewPager2 delegate (com.angcyo.tablayout.delegate2), not served: keeps a ViewPager2
// and a DslTabLayout in step (a page change selects the tab, a tab tapped by the user shows its page).
package com.angcyo.tablayout.delegate2

import androidx.viewpager2.widget.ViewPager2
import com.angcyo.tablayout.DslTabLayout

class ViewPager2Delegate private constructor(private val viewPager: ViewPager2, private val tabLayout: DslTabLayout) {

    private fun attach() {
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (tabLayout.currentItemIndex != position) {
                    tabLayout.setCurrentItem(position, notify = true, fromUser = false)
                }
            }
        })
        tabLayout.onUserSelect = { index -> viewPager.setCurrentItem(index, true) }
        tabLayout.setCurrentItem(viewPager.currentItem, notify = false)
    }

    companion object {
        fun install(viewPager: ViewPager2, tabLayout: DslTabLayout) {
            ViewPager2Delegate(viewPager, tabLayout).attach()
        }
    }
}
