package app.popup

import android.content.Context
import android.view.View
import android.widget.ListView
import android.widget.PopupWindow

/**
 * A full-screen popup that drops a list panel from the top of the screen. Touches below or
 * beside the panel dismiss it (PopupTouchListener, key 0).
 */
class TopPopup : PopupWindow() {
    var enabled: Boolean = false
    var context: Context? = null
    var items: List<String>? = null
    var listView: ListView? = null
    /** The panel holding the list. */
    var popupLayout: View? = null
}
