@file:JvmName("TextViewStyler")

package cn.belnorex.utils.android

import android.graphics.Typeface
import android.widget.TextView

/**
 * Gives a title its medium weight (the sans-serif-medium face), keeping the text's own style.
 * Java calls it as TextViewStyler.setTextTypefaceMediumStyle(view).
 */
fun setTextTypefaceMediumStyle(textView: TextView) {
    val style = textView.typeface?.style ?: Typeface.NORMAL
    textView.typeface = Typeface.create("sans-serif-medium", style)
}
