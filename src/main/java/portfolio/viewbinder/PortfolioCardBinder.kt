/*
 * Binds one of two row types, chosen by the constructor's kind: 0 binds a function row with text,
 * icon and a click dispatched with code 8, and any other value binds a stock-gain row whose click
 * is dispatched with code 9. Creating, binding and attaching all branch on the same fixed kind, so
 * the holder and item casts hold only if the adapter registers each instance for the matching item
 * class. On attach, the row is passed to the host activity's skin hook.
 */
package portfolio.viewbinder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.market.action.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.trade.R
import com.symetor.asia.trade.portfolio.viewbinder.PortfolioFunctionItemHolder
import com.symetor.asia.trade.portfolio.viewbinder.PortfolioStockGainViewHolder
import me.drakeet.multitype.ItemViewBinder
import portfolio.PortfolioFunctionItem
import portfolio.PortfolioStockGainItem

/**
 * 持仓界面功能项（kind 为 0）与股票盈亏项的绑定器
 */
class PortfolioCardBinder(val kind: Int) : ItemViewBinder<Any, ViewHolder>() {

    override fun onBindViewHolder(holder: ViewHolder, item: Any) {
        when (kind) {
            0 -> {
                // The cast matches the holder type that onCreateViewHolder made for the same kind,
                // so it only fails if this binder is registered for the wrong item class.
                val functionItemHolder = holder as PortfolioFunctionItemHolder
                functionItemHolder.itemView.setOnClickListener(ClickDispatcher(item as PortfolioFunctionItem, 8))
                // The label and icon come from resource ids on the item and are resolved through
                // the row view's own context.
                functionItemHolder.functionName.text = functionItemHolder.itemView.context.getText(item.textRes)
                functionItemHolder.functionIcon
                    .setImageDrawable(ContextCompat.getDrawable(functionItemHolder.itemView.context, item.iconRes))
            }

            else -> {
                val stockGainViewHolder = holder as PortfolioStockGainViewHolder
                // Only the click is set for gain rows; this binder writes none of the gain item's
                // fields into the holder.
                stockGainViewHolder.itemView.setOnClickListener(ClickDispatcher(item as PortfolioStockGainItem, 9))
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return when (kind) {
            0 -> {
                PortfolioFunctionItemHolder(
                    inflater.inflate(R.layout.trade_portfolio_layout_function_item_item, parent, false)
                )
            }
            else -> {
                PortfolioStockGainViewHolder(
                    inflater.inflate(R.layout.trade_portfolio_layout_stock_gain_item, parent, false)
                )
            }
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        when (kind) {
            0 -> {
                val functionItemHolder = holder as PortfolioFunctionItemHolder
                // If the context is not a BaseActivity, the safe cast gives null and the skin
                // update is skipped instead of throwing.
                val context = functionItemHolder.itemView.context as? BaseActivity
                context?.onTargetViewSkinChanged(functionItemHolder.itemView)
            }
            else -> {
                val stockGainViewHolder = holder as PortfolioStockGainViewHolder
                val context = stockGainViewHolder.itemView.context as? BaseActivity
                context?.onTargetViewSkinChanged(stockGainViewHolder.itemView)
            }
        }
    }
}
