/*
 * Builds the cells of a chart's detail row from dataList, one per GraphDetailItem, each a vertical
 * pair of a small grey title above a value drawn in the item's own colour; getView reuses a
 * recycled cell and only rewrites its two texts and value colour.
 */
package app.trade

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Cells of the chart's detail row (time, price, change, volume ... of the touched point): each
 * cell shows its title above its value, the value in the item's colour.
 */
class GraphDetailAdapter : BaseAdapter() {

    class GraphDetailItem(
        @JvmField val title: String,
        @JvmField val value: String,
        @JvmField val textColor: Int,
    )

    /**
     * Assigning a new list does not redraw the row by itself; the host still has to call
     * notifyDataSetChanged.
     */
    @JvmField
    var dataList: List<GraphDetailItem> = emptyList()

    override fun getCount(): Int = dataList.size

    override fun getItem(position: Int): Any = dataList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A fresh cell adds the title view first and the value view second, so getChildAt(0) and
        // getChildAt(1) below depend on that order.
        val cell = convertView as? LinearLayout ?: LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                setTextColor(Color.GRAY)
            })
            addView(TextView(context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f) })
        }
        val item = dataList[position]
        (cell.getChildAt(0) as TextView).text = item.title
        (cell.getChildAt(1) as TextView).apply {
            text = item.value
            setTextColor(item.textColor)
        }
        return cell
    }
}
