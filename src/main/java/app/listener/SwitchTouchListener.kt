/*
 * Combines two touch listeners on one view. Whatever the kind, the keyboard edit text's own touch
 * listener sees the event first, and then a second listener decides the returned result.
 */
package app.listener

import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import com.symetor.asia.resource.widget.keyboard.KeyboardEditText

class SwitchTouchListener(val first: Any?, val second: Any?, val kind: Int) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        when (kind) {
            else -> {
                val editText = first as KeyboardEditText
                val listener = second as View.OnTouchListener
                // The edit text's return value is ignored, so only the second listener decides
                // whether the event is consumed.
                editText.touchListener.onTouch(view, event)
                return listener.onTouch(view, event)
            }
        }
    }
}
