package financefilter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import theme.ThemeColors

/**
 * The list of the finance report types in FinanceDetailActivity's title popup (one row per name;
 * the name the title [anchorView] shows now is the selected one and drawn in the brand colour).
 * The popup's list view handles the taps.
 */
class FinanceFilterAdapter : BaseAdapter() {
    var context: Context? = null
    var items: List<String>? = null
    var anchorView: TextView? = null
    var inflater: LayoutInflater? = null

    override fun getCount(): Int = items?.size ?: 0

    override fun getItem(position: Int): Any = items!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: inflater!!.inflate(android.R.layout.simple_list_item_1, parent, false)
        val textView = view.findViewById<TextView>(android.R.id.text1)
        val name = items!![position]
        textView.text = name
        val selected = anchorView?.text?.toString() == name
        val color = if (selected) ThemeColors.highlightColor() else ThemeColors.primaryTextColor()
        textView.setTextColor(ContextCompat.getColor(context ?: parent.context, color))
        return view
    }
}
