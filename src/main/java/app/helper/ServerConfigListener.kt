package app.helper

import app.dialog.OptionChooseDialog
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.trade.shortcut.TradeShortcutContainer

/** Switches the trade shortcut container to the trade account picked in the option dialog. */
class ServerConfigListener(private val container: TradeShortcutContainer) : OptionChooseDialog.OptionSelectListener<Any> {
    override fun onSelect(option: Any) {
        val account = option as TradeAccountBean
        container.viewModel.switchTradeAccount(account.accountNum)
    }
}
