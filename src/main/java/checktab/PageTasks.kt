package checktab

import androidx.viewpager.widget.ViewPager

/**
 * Posted by a CheckTabLayout tab (ViewClickListener kind 7) after it made the hidden pager
 * visible: shows the tab's page at once, without the scroll animation.
 */
class ShowPageTask(private val viewPager: ViewPager, private val index: Int) : Runnable {
    override fun run() {
        viewPager.setCurrentItem(index, false)
    }
}

/** Posted by a CheckTabLayout tab while the pager is visible: scrolls to the tab's page. */
class SwitchPageTask(private val viewPager: ViewPager, private val index: Int) : Runnable {
    override fun run() {
        viewPager.setCurrentItem(index, true)
    }
}
