package app.model

import androidx.fragment.app.FragmentActivity
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.trade.widget.PositionOrderTabView

/**
 * The trade provider (route /trade/provider/TradeService, implemented by
 * com.symetor.asia.trade.base.TradeService): builds the trade blocks other modules show.
 */
interface AccountSwitchFactory {

    /** The positions / today's orders tabs of the home page. */
    fun createPositionAndOrderContainer(
        activity: FragmentActivity, tradeAccountViewModel: SwitchAccountViewModel,
        initialTabIndex: Int, updateTabIndexAction: (switchIndex: Int) -> Unit
    ): PositionOrderTabView

    /** The trade shortcut block of the stock page. */
    fun createShortcutContainer(activity: MarketStockActivity, tradeAccountViewModel: SwitchAccountViewModel): ShortcutListener
}
