package grid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.ui.click.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import marketmodel.HotRankItem3

/**
 * Grid of a "features" section of the market tab (MarketTabFeaturesViewBinder): one cell per
 * HotRankItem3, drawn like the hot ranking cells. context and items are set before the adapter is
 * attached.
 */
class PopularGridAdapter : BaseAdapter() {
    var context: Context? = null
    var items: List<Any> = emptyList()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context ?: parent.context)
            .inflate(R.layout.market_grid_view, parent, false)
        val item = items[position] as HotRankItem3
        (view.findViewById<View>(R.id.tv_title) as TextView).text = item.title
        (view.findViewById<View>(R.id.tv_rate) as TextView).apply {
            text = item.rate
            setTextColor(item.rateColor)
        }
        (view.findViewById<View>(R.id.tv_company) as TextView).text = item.company
        (view.findViewById<View>(R.id.tv_number_rate) as TextView).text = item.numberRate
        view.setOnClickListener(ClickDispatcher(item, 26))
        // the cell takes the current skin, as MarketHotItemViewBinder's does
        (view.context as? BaseActivity)?.onTargetViewSkinChanged(view)
        return view
    }
}
