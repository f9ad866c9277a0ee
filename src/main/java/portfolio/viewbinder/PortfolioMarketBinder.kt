/*
 * Renders one expandable market section per row. It sets the market's flag, name and header, then
 * fills a nested, non-scrolling list with the section's stocks through a new
 * PortfolioMarketStockBinder that shares this binder's view model and buy/sell callback. The
 * section's hasSelected flag and whether it has any stocks decide if the stock list or the
 * separator shows. A tap on the header container goes to MarketSectionToggle with the holder and
 * section. HK and SH show a formatted update time, while SZ and US show a previous-close title and
 * hide the time.
 */
package portfolio.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.hex.DateUtils
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.trade.R
import com.symetor.asia.trade.portfolio.viewbinder.PortfolioMarketHolder
import com.symetor.asia.trade.portfolio.viewmodel.PortfolioViewModel
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import portfolio.MarketSection
import portfolio.PortfolioOperation

/**
 * 持仓的显示按市场显示图层
 */
class PortfolioMarketBinder(val portfolioStock: PortfolioViewModel,
                            val buySellAction: (args: Map<String, String>) -> Unit) : ItemViewBinder<Any, ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Any) {
        val holder = holder as PortfolioMarketHolder
        val section = item as MarketSection
        val marketHolder = holder
        val detailList = marketHolder.detailList
        val contentContainer = marketHolder.detail
        val splitLine = marketHolder.separator
        val title = marketHolder.title
        val icon = marketHolder.marketIcon
        val name = marketHolder.marketName
        val time = marketHolder.time
        // A new adapter is made on every bind, so stock rows carry no state over from a section
        // this recycled holder showed before.
        val adapter = MultiTypeAdapter()
        adapter.register(PortfolioOperation::class.java, PortfolioMarketStockBinder(portfolioStock, buySellAction))
        // Market codes are matched case-sensitively in upper case. Any other code leaves the icon,
        // name, title and time as the recycled holder last had them.
        if (section.market.equals("HK")) {
            icon.setImageResource(R.drawable.resource_ic_flag_hk)
            name.setText(R.string.trade_market_hk)
            title.setText(R.string.resource_trade_update_time)
            time.visibility = View.VISIBLE
            // A quoteTime of zero or below becomes null and shows "--". Any other value is
            // multiplied by 1000 before formatting, so 60 becomes 60000 ms.
            val updateTime = section.quoteTime.let { if (it <= 0) null else it }
            time.text = updateTime?.let { DateUtils.formatTime("yyyy-MM-dd HH:mm", "--", it * 1000) } ?: "--"
        } else if (section.market.equals("SH")) {
            icon.setImageResource(R.drawable.resource_ic_flag_cn)
            name.setText(R.string.trade_market_sh)
            title.setText(R.string.resource_trade_update_time)
            time.visibility = View.VISIBLE
            val updateTime = section.quoteTime.let { if (it <= 0) null else it }
            time.text = updateTime?.let { DateUtils.formatTime("yyyy-MM-dd HH:mm", "--", it * 1000) } ?: "--"
        } else if (section.market.equals("SZ")) {
            icon.setImageResource(R.drawable.resource_ic_flag_cn)
            name.setText(R.string.trade_market_sz)
            title.setText(R.string.trade_market_pre_close)
            time.visibility = View.GONE
        } else if (section.market.equals("US")) {
            icon.setImageResource(R.drawable.resource_ic_flag_us)
            name.setText(R.string.trade_market_us)
            title.setText(R.string.trade_market_pre_close)
            time.visibility = View.GONE
        }
        // A new toggle listener is attached on every bind, so it always refers to the section
        // currently shown in this holder.
        marketHolder.container.setOnClickListener(MarketSectionToggle(marketHolder, section))
        detailList.adapter = adapter
        // Vertical scrolling is turned off so the nested list never scrolls on its own inside the
        // outer list.
        val layoutManager = object : LinearLayoutManager(detailList.context) {
            override fun canScrollVertically(): Boolean = false
        }
        detailList.layoutManager = layoutManager
        // Comparing with true means a null hasSelected counts as not selected. An empty stock list
        // also hides the detail even when the section is selected.
        if (section.hasSelected == true && section.stocks.isNotEmpty()) {
            contentContainer.visibility = View.VISIBLE
            splitLine.visibility = View.GONE
        } else {
            contentContainer.visibility = View.GONE
            splitLine.visibility = View.VISIBLE
        }
        // The checkbox is checked whenever hasSelected is not true, including null, so it is the
        // inverse of the selection flag.
        marketHolder.valueCheckBox.isChecked = section.hasSelected != true
        // The stocks are handed over last, after the adapter and layout manager are attached to
        // the list.
        adapter.items = section.stocks
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return PortfolioMarketHolder(
            inflater.inflate(R.layout.trade_portfolio_layout_market_item, parent, false)
        )
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val holder = holder as PortfolioMarketHolder
        val context = holder.itemView.context as? BaseActivity
        context?.onTargetViewSkinChanged(holder.itemView)
    }
}
