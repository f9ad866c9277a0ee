package welmevan

import com.symetor.asia.market.detail.welmevan.WelmeVanAdapter
import com.symetor.asia.middleware.manager.CommonDialogHelper

/**
 * The link in the hot-stock list's disclaimer tip: shows the full disclaimer in an alert dialog,
 * as the market screens' disclaimer links do.
 */
class DisclaimerClickAction(val adapter: WelmeVanAdapter, val disclaimer: String) : () -> Unit {

    override fun invoke() {
        CommonDialogHelper.createAlertDialog(adapter.recyclerView.context, disclaimer, null, null).show()
    }
}
