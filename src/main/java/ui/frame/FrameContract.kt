package ui.frame

import android.view.View

/**
 * One page of a FramePagerAdapter (BaseFrame is the implementation): the view the pager adds,
 * the tab title, and the calls the pager and the host activity make as the page is shown
 * (onStart), hidden (onPause) and torn down (onDestroy).
 */
interface FrameContract {

    fun getContainer(): View

    fun getTitle(): String

    fun isScrollable(): Boolean

    fun onStart()

    fun onPause()

    /**
     * Started and not paused since, and at its top (isScrollable): the host's outer list may then
     * take a downward drag.
     */
    fun isActive(): Boolean

    /**
     * Frames that hold requests or listeners override this; the default has nothing to release.
     */
    fun onDestroy() {
    }
}
