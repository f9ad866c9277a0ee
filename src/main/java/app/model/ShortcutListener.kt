package app.model

import android.view.View
import com.symetor.asia.middleware.model.StockTradeShortcutModel

/**
 * The trade shortcut block of the stock page (com.symetor.asia.trade.shortcut.TradeShortcutContainer).
 */
interface ShortcutListener {
    val rootView: View

    /** The stock page hands over the stock the shortcut pages trade. */
    fun onShortcutSelected(stockModel: StockTradeShortcutModel)

    /** Releases the pages. */
    fun clearShortcuts()
}
