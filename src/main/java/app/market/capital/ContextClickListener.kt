/*
 * Handles a click according to type. With 0 it opens explain dialog 2. With any other value it
 * builds an alert titled with the trade-time string; when the context is an ActionHost, that alert
 * is posted as a DialogAction to the host's action queue, and otherwise it is shown at once.
 */
package app.market.capital

import app.host.ActionHost
import app.host.ActionItem
import android.content.Context
import android.view.View
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.trade.R
import app.barcode.MarketUiHelper
import dialog.DialogAction

class ContextClickListener(
    val context: Context,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> MarketUiHelper.showExplainDialog(2, context)
            else -> {
                val title = context.getString(R.string.resource_trade_time)
                val dialog = CommonDialogHelper.createAlertDialog(context, title)
                if (context is ActionHost) {
                    val action = DialogAction()
                    action.dialog = dialog
                    context.getActionQueue().post(action)
                } else {
                    dialog.show()
                }
            }
        }
    }
}
