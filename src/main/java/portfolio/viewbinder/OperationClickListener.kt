/*
 * Forwards a tap on a stock row to the binder's portfolioStock as updatePortfolioOperation with
 * that row's operation, but only when canOperate is true.
 */
package portfolio.viewbinder

import android.view.View
import portfolio.PortfolioOperation

class OperationClickListener(
    val canOperate: Boolean,
    val binder: PortfolioMarketStockBinder,
    val item: PortfolioOperation
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (canOperate) {
            binder.portfolioStock.updatePortfolioOperation(item)
        }
    }
}
