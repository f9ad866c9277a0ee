/*
 * ARouter-registered provider that implements AccountSwitchFactory by building trade widgets: each
 * factory method creates a new position and order tab view or a shortcut container from the given
 * activity and the shared account view model, passing its arguments on unchanged.
 */
package com.symetor.asia.trade.base

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.model.AccountSwitchFactory
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.facade.template.IProvider
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.trade.widget.PositionOrderTabView
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.trade.shortcut.TradeShortcutContainer

@Route(path = "/trade/provider/TradeService")
class TradeService : IProvider, AccountSwitchFactory {
    /**
     * Each call builds a new PositionOrderTabView; mode and the callback are passed through unchanged.
     */
    override fun createPositionAndOrderContainer(
        activity: FragmentActivity, tradeAccountViewModel: SwitchAccountViewModel,
        mode: Int, function: (Int) -> Unit
    ): PositionOrderTabView = PositionOrderTabView(activity, tradeAccountViewModel, mode, function)

    /**
     * Each call returns a new container bound to the given activity and view model; nothing is
     * cached between calls.
     */
    override fun createShortcutContainer(
        activity: MarketStockActivity, tradeAccountViewModel: SwitchAccountViewModel
    ): TradeShortcutContainer {
        return TradeShortcutContainer(activity, tradeAccountViewModel)
    }

    override fun init(context: Context?) {

    }
}
