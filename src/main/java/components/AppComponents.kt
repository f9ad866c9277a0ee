package components

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View

/**
 * Small view helpers shared by the app's touch listeners.
 */
object AppComponents {

    /** Whether the touch falls inside the view's visible area on screen. */
    @JvmStatic
    fun isTouchInView(view: View, event: MotionEvent): Boolean {
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) {
            return false
        }
        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }
}
