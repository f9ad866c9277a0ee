package checktab

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import app.market.capital.ViewClickListener
import com.symetor.asia.middleware.jockey.provider.ChannelCallbackProvider

/**
 * One tab of trade.widget.checktab.CheckTabLayout: a frame holding a check button that shows the
 * tab's icon and title. A click on the frame toggles the button and reports to the layout
 * through listener (first = the CheckTabLayout, second = this item; ViewClickListener kind 7).
 */
class CheckTabItemView(context: Context) {

    /** Shows the title and the icon; checked while the tab's page is open. */
    val checkButton: CheckBox = CheckBox(context).apply {
        buttonDrawable = null
        gravity = Gravity.CENTER
        // The frame takes the clicks, so the button never toggles itself.
        isClickable = false
        isFocusable = false
    }

    /** The same view as checkButton, under the name the layout uses for the title. */
    val titleView: CheckBox
        get() = checkButton

    val view: View = FrameLayout(context).apply {
        addView(
            checkButton,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.CENTER
            )
        )
    }

    /** (layout, item); null until the layout adds the item. */
    var listener: ChannelCallbackProvider? = null

    /** The same field as listener, under the name the layout sets. */
    var provider: ChannelCallbackProvider?
        get() = listener
        set(value) {
            listener = value
        }

    init {
        view.setOnClickListener(ViewClickListener(this, 7))
    }
}
