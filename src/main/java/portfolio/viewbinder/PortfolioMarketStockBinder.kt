/*
 * Binds one stock row inside a market section. Rows whose market code is sz or us cannot operate:
 * their value, price and quantity strings are shown as given instead of formatted, the operation
 * panel stays hidden, and OperationClickListener ignores taps on them. For other markets, a row
 * tap reaches portfolioStock.updatePortfolioOperation, and the operation panel shows only while
 * the item is selected. Buy/sell taps go to SwitchClickListener with code 19, and quote taps go to
 * ViewClickListener with code 5.
 */
package portfolio.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.hex.NumberFormatUtils
import app.listener.SwitchClickListener
import app.market.capital.ViewClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.trade.R
import com.symetor.asia.trade.portfolio.viewbinder.PortfolioMarketStockViewHolder
import me.drakeet.multitype.ItemViewBinder
import portfolio.PortfolioOperationListener
import portfolio.PortfolioOperation
import java.util.Locale

/**
 * 持仓界面按市场显示的股票图层
 */
class PortfolioMarketStockBinder(val portfolioStock: PortfolioOperationListener,
                                 val buySellAction: (args: Map<String, String>) -> Unit) : ItemViewBinder<Any, ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Any) {
        val holder = holder as PortfolioMarketStockViewHolder
        val item = item as PortfolioOperation
        val value = item.number
        val stockPrice = item.price
        val marketCapital = item.value
        val market = item.marketCode
        // Codes are compared in lower case here, unlike the upper-case section codes in
        // PortfolioMarketBinder. Any other code, hk and sh included, can operate.
        val canOperate = 
            if (market == "sz" || market == "us" )
                false
            else
                true
        holder.currency.text = item.currency
        // The stock code and the upper-cased market are joined with a dot, so code 700 in market
        // hk shows "700.HK".
        holder.stockCode.text = "${item.stockCode}.${market.uppercase(Locale.getDefault())}"
        holder.stockName.text = item.stockName
        // For operable rows, value, price and quantity are formatted with 2, 3 and 0 as the first
        // argument, with "--" as the fallback.
        holder.value.text = if (canOperate)
            NumberFormatUtils.formatPrice(2, marketCapital, "--")
        else
            marketCapital
        holder.price.text = if (canOperate)
            NumberFormatUtils.formatPrice(3, stockPrice, "--")
        else
            stockPrice
        holder.number.text = if (canOperate) NumberFormatUtils.formatPrice(0, value, "--") else value
        holder.operation.visibility = if (!item.selected || !canOperate) View.GONE else View.VISIBLE
        holder.icon.visibility = View.GONE
        holder.buyAndSell.setOnClickListener(SwitchClickListener(item, this, 19))
        holder.quote.setOnClickListener(ViewClickListener(item, 5))
        // The listener is rebuilt on every bind, so a recycled row never keeps an earlier item or
        // its canOperate flag.
        holder.itemView.setOnClickListener(OperationClickListener(canOperate, this, item))
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return PortfolioMarketStockViewHolder(
            inflater.inflate(R.layout.trade_portfolio_layout_market_stock_item, parent, false)
        )
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val portfolioStockViewHolder = holder as PortfolioMarketStockViewHolder
        val context = portfolioStockViewHolder.itemView.context as? BaseActivity
        context?.onTargetViewSkinChanged(portfolioStockViewHolder.itemView)
    }
}
