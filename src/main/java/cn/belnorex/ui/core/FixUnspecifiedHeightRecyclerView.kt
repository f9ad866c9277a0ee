/*
 * A RecyclerView that, when measured with an UNSPECIFIED height carrying a nonzero size hint,
 * replaces it with a zero-size UNSPECIFIED spec before the normal measure. Any other height spec
 * passes through unchanged.
 */
package cn.belnorex.ui.core

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class FixUnspecifiedHeightRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    final override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var height = heightSpec
        val heightMode = MeasureSpec.getMode(heightSpec)
        val heightSize = MeasureSpec.getSize(heightSpec)
        if (heightMode == MeasureSpec.UNSPECIFIED && heightSize != 0) {
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        }
        super.onMeasure(widthSpec, height)
    }
}
