/*
 * Fits the owner's content to the visible window area on each global layout where the visible
 * height changed.
 */
package app.widget

import android.graphics.Rect
import android.view.ViewTreeObserver

class KeyboardHeightAdjuster(@JvmField val owner: KeyboardOwner): ViewTreeObserver.OnGlobalLayoutListener{

    override fun onGlobalLayout() {
        val layoutParams = owner.contentLayoutParams
        val cRect = Rect()
        val view = owner.view
        view.getWindowVisibleDisplayFrame(cRect)
        val height = cRect.bottom - cRect.top
        if (height != owner.lastHeight) {
            val contentHeight = view.rootView.height
            val statusBarHeight = contentHeight - height
            // A gap over a quarter of the root height shrinks the content. For example, root 2000
            // and visible 1200 give a gap of 800 > 500, so the height becomes 1200; a gap of 60
            // keeps 2000.
            if (statusBarHeight > contentHeight / 4) {
                layoutParams.height = contentHeight - statusBarHeight
            } else {
                layoutParams.height = contentHeight
            }
            view.requestLayout()
            owner.lastHeight = height
        }
    }
}
