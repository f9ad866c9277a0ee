/*
 * Supplies a list row whose view is built by a routed provider instead of inflated from a layout.
 * onCreateViewHolder fetches the provider at "/trade/provider/TradeService", casts it to
 * AccountSwitchFactory and builds a shortcut container for the activity and account view model.
 * The container's root view becomes the row, and the container is stored in the holder. Each bind
 * then passes the model to that container, and attaching the row reapplies the skin. The holder
 * created most recently is also kept in currentHolder.
 */
package com.symetor.asia.market.stock.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.middleware.router.internal.RouteManager
import me.drakeet.multitype.ItemViewBinder
import app.model.AccountSwitchFactory
import app.model.ShortcutListener

class StockTradeShortcutViewBinder(
        val activity: MarketStockActivity,
        val accountViewModel: SwitchAccountViewModel
) : ItemViewBinder<StockTradeShortcutModel, StockTradeShortcutViewBinder.ViewHolder>() {

    /**
     * Null until the first onCreateViewHolder, and afterwards points only at the newest holder,
     * because each creation overwrites it.
     */
    var currentHolder: ViewHolder? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // The plain "as" cast throws if the provider is missing or is not an AccountSwitchFactory,
        // so row creation fails rather than showing an empty view.
        val factory = RouteManager.getProvider("/trade/provider/TradeService") as AccountSwitchFactory
        val container = factory.createShortcutContainer(activity, accountViewModel)
        val view = container.rootView
        val holder = ViewHolder(view).apply {
            // shortcutComponent is lateinit, so it must be set here before onBindViewHolder reads
            // it; otherwise that read throws.
            shortcutComponent = container
        }
        currentHolder = holder
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, item: StockTradeShortcutModel) {
        // The binder only forwards the model, and the container decides how the selection is
        // shown.
        holder.shortcutComponent.onShortcutSelected(item)
    }

    /**
     * The skin is reapplied only when the row's context is a BaseActivity; any other context is
     * skipped silently.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var shortcutComponent: ShortcutListener
    }
}
