/*
 * Serves three row kinds from one ItemViewBinder. The kind is fixed by the viewType passed to the
 * constructor, not by the item, and onCreateViewHolder, onBindViewHolder and
 * onViewAttachedToWindow all branch on it. VIEW_TYPE_ACCOUNT_SWITCH pairs AccountSwitchHolder with
 * AccountSwitchItem, VIEW_TYPE_PORTFOLIO_FUNCTION pairs PortfolioFunctionHolder with
 * FunctionGroup, and any other value pairs PortfolioPreviewHolder with PreviewData. Each instance
 * must be registered for the item class that matches its viewType, since the as casts throw
 * ClassCastException on a mismatch.
 */
package com.symetor.asia.middleware.ui.account

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.barcode.DispatchingClickListener
import portfolio.viewbinder.PortfolioCardBinder
import app.market.capital.ContextClickListener
import com.symetor.asia.app.ClickDispatcher as AppClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.trade.portfolio.viewbinder.PortfolioFunctionHolder
import com.symetor.asia.trade.portfolio.viewbinder.PortfolioPreviewHolder
import app.hex.NumberFormatUtils
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import portfolio.FunctionGroup
import portfolio.PortfolioFunctionItem
import portfolio.PreviewData

class MixedItemViewBinder(val viewType: Int) :
    ItemViewBinder<Any, RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: Any) {
        when (viewType) {
            VIEW_TYPE_PORTFOLIO_FUNCTION -> {
                holder as PortfolioFunctionHolder
                val functionGroup = item as FunctionGroup
                // A new four-column grid manager and a new adapter are created on every bind, so
                // each rebind replaces the nested list's state.
                holder.functionContent.layoutManager = GridLayoutManager(holder.itemView.context, 4)
                val adapter = MultiTypeAdapter()
                holder.functionContent.adapter = adapter
                adapter.register(
                    PortfolioFunctionItem::class.java,
                    PortfolioCardBinder(0)
                )
                adapter.items = functionGroup.items
            }

            VIEW_TYPE_ACCOUNT_SWITCH -> {
                holder as AccountSwitchHolder
                val accountSwitchItem = item as AccountSwitchItem
                val detailButton = holder.detailButton
                val checkIcon = holder.checkIcon
                // The listener is replaced on each bind, so a recycled holder always calls back
                // with the item it currently shows.
                holder.itemView.setOnClickListener {
                    accountSwitchItem.onSelected(accountSwitchItem)
                }
                // Used as an expression, this when must cover every TradeAccountType.
                holder.accountTypeName.text = when (accountSwitchItem.accountType) {
                    TradeAccountType.Margin -> {
                        holder.itemView.context.getString(R.string.resource_margin_account)
                    }

                    TradeAccountType.Normal -> {
                        holder.itemView.context.getString(R.string.resource_cash_account)
                    }
                }
                holder.accountNumberText.text = accountSwitchItem.accountNumber
                // INVISIBLE keeps the icon's space, so rows line up whether or not they are
                // checked.
                if (accountSwitchItem.selected) {
                    checkIcon.visibility = View.VISIBLE
                } else {
                    checkIcon.visibility = View.INVISIBLE
                }

                // Only margin accounts get a detail button; both branches are set so a recycled
                // row does not keep the other row's state.
                detailButton.visibility =
                    if (accountSwitchItem.accountType == TradeAccountType.Margin) View.VISIBLE else View.GONE
                detailButton.setOnClickListener(AppClickDispatcher(accountSwitchItem, 8))
            }

            else -> {
                holder as PortfolioPreviewHolder
                val previewData = item as PreviewData
                val marginAccGroup = holder.marginAccGroup
                val context = holder.itemView.context
                // Both branches set visibility, so a recycled non-margin row hides a group that a
                // margin row showed.
                if (previewData.isMargin) {
                    marginAccGroup.visibility = View.VISIBLE
                    setHkdText(holder.marginHkdValue, previewData.marginAvailCash)
                } else {
                    marginAccGroup.isGone = true
                }

                holder.purchaseScroll.setOnClickListener(ContextClickListener(context, 1))

                holder.totalText.setOnClickListener(DispatchingClickListener(context, previewData, 14))

                // When the formatter returns null, the raw market value is shown.
                val hkFormatPrice = NumberFormatUtils.formatPrice(2, previewData.marketValue, previewData.marketValue)
                    ?: previewData.marketValue
                setHkdText(holder.hkValue, hkFormatPrice)
                setHkdText(holder.settleHkdValue, previewData.settleAccBal)
                // The CNY line is hidden entirely when hasRmbCurrency is false.
                setCnyText(
                    holder.settleCnyValue,
                    previewData.settleAccBalRmb,
                    previewData.hasRmbCurrency
                )
                setHkdText(holder.purchaseHkdValue, previewData.buyPower1)
                setCnyText(
                    holder.purchaseCnyValue,
                    previewData.buyPower2,
                    previewData.hasRmbCurrency
                )
            }
        }
    }

    override fun onCreateViewHolder(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup
    ): RecyclerView.ViewHolder {
        // Layouts for the two portfolio kinds come from the trade module's resources.
        return when (viewType) {
            VIEW_TYPE_PORTFOLIO_FUNCTION -> {
                val view = layoutInflater.inflate(
                    com.symetor.asia.trade.R.layout.trade_portfolio_layout_function_item,
                    viewGroup,
                    false
                )
                PortfolioFunctionHolder(view)
            }

            VIEW_TYPE_ACCOUNT_SWITCH -> {
                val view = layoutInflater.inflate(
                    R.layout.middleware_account_switch_item,
                    viewGroup,
                    false
                )
                AccountSwitchHolder(view)
            }

            else -> {
                val view = layoutInflater.inflate(
                    com.symetor.asia.trade.R.layout.trade_portfolio_layout_preview_item,
                    viewGroup,
                    false
                )
                PortfolioPreviewHolder(view)
            }
        }
    }

    /**
     * Applies the current skin each time a row is attached, so rows scrolled back into view follow
     * a skin change; the casts only assert the holder type.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        when (viewType) {
            VIEW_TYPE_PORTFOLIO_FUNCTION -> {
                holder as PortfolioFunctionHolder
                (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(
                    holder.itemView
                )
            }

            VIEW_TYPE_ACCOUNT_SWITCH -> {
                holder as AccountSwitchHolder
                (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(
                    holder.itemView
                )
            }

            else -> {
                holder as PortfolioPreviewHolder
                (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(
                    holder.itemView
                )
            }
        }
    }

    companion object {
        /**
         * 0 and 1 select the account and function branches; any other value falls to the preview
         * branch.
         */
        const val VIEW_TYPE_ACCOUNT_SWITCH = 0
        const val VIEW_TYPE_PORTFOLIO_FUNCTION = 1

        /**
         * Example: "12.50" becomes "HKD 12.50" and an empty string becomes "HKD --"; the view is
         * never hidden.
         */
        fun setHkdText(textView: TextView, value: String) {
            if (value.isEmpty()) {
                textView.text = "HKD --"
            } else {
                textView.text = "HKD $value"
            }
        }

        /**
         * With showCny false the view is hidden and its text is left as it was; otherwise an empty
         * value gives "CNY --" and "8.00" gives "CNY 8.00".
         */
        fun setCnyText(textView: TextView, value: String, showCny: Boolean) {
            val displayValue = if (value.isEmpty()) "--" else value
            if (showCny) {
                textView.visibility = View.VISIBLE
                textView.text = "CNY $displayValue"
            } else {
                textView.visibility = View.GONE
            }
        }
    }
}
