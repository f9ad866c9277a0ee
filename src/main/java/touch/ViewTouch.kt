package touch

import android.view.MotionEvent
import android.view.View

/**
 * True when the touch falls inside this view's bounds on screen (the event's raw coordinates are
 * compared with the view's on-screen rectangle).
 */
fun View.contains(event: MotionEvent): Boolean {
    val location = IntArray(2)
    getLocationOnScreen(location)
    val x = event.rawX
    val y = event.rawY
    return x >= location[0] && x < location[0] + width && y >= location[1] && y < location[1] + height
}
