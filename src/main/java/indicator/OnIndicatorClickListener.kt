package indicator

import android.view.View

/**
 * Told which chart tab was picked (position) and the tab view that was clicked; for the interval
 * tab the view's tag carries the chosen graph type.
 */
interface OnIndicatorClickListener {
    fun onIndicatorClick(position: Int, referenceView: View)
}
