/*
 * Lays out each entry of items as a horizontal row, its first string as the label and its second
 * as the value. getView rebinds the text and colours on every call, and builds a new row only when
 * no LinearLayout is recycled. Callers replace items and then notify the adapter.
 */
package app.brief.adapter

import android.content.Context
import android.util.Pair
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import theme.ThemeColors

/**
 * Rows of a company's key facts: the label on the left, its value on the right.
 */
class PairAdapter(private val context: Context) : BaseAdapter() {

    @JvmField
    var items: List<Pair<String, String>> = emptyList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // 10 dp in pixels at the current density, for example 30 px at a density of 3.0. It is
        // used as the row's top and bottom padding.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, context.resources.displayMetrics).toInt()
        // A recycled row is reused as it is, so its two TextViews must stay at child indexes 0 and
        // 1. The label takes one third of the width (weight 1) and the value two thirds (weight
        // 2).
        val row = convertView as? LinearLayout ?: LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, padding, 0, padding)
            addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                gravity = Gravity.END
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f))
        }
        val item = items[position]
        (row.getChildAt(0) as TextView).apply {
            text = item.first
            // Colours are set on every bind, not only when the row is created, so a reused row
            // picks up the current theme colours.
            setTextColor(ContextCompat.getColor(context, ThemeColors.secondaryTextColor()))
        }
        (row.getChildAt(1) as TextView).apply {
            text = item.second
            setTextColor(ContextCompat.getColor(context, ThemeColors.primaryTextColor()))
        }
        return row
    }
}
