/*
 * A span that runs clickAction when tapped and draws its text in color.
 */
package app.widget

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

class ColorClickableSpan(@JvmField val color: Int, @JvmField val clickAction: () -> Unit): ClickableSpan() {

    override fun onClick(widget: View) {
        clickAction.invoke()
    }

    /**
     * Skipping super leaves out the default underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color = color
    }
}
