/*
 * Turns a tap on the comparison rank list into navigation: it passes the row's prefix, name, code
 * and stock type to RouteHelper.openStockPage, unless the code is empty or equals this page's own
 * stock.
 */
package app.finance

import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import app.order.RouteHelper
import com.symetor.asia.market.detail.finance.FinanceCompareActivity

class CompareItemClickListener(val page: FinanceComparePage, val activity: FinanceCompareActivity) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The cast accepts null; a position with no item does nothing.
        val itemModel = parent.getItemAtPosition(position) as CompareRankAdapter.RankItem?
        if (itemModel != null) {
            val stockCode = itemModel.suffix
            // 点击当前股票不跳转, 空也不跳转
            if (!TextUtils.isEmpty(stockCode) && page.model.stockCode != stockCode) {
                RouteHelper.openStockPage(activity, itemModel.prefix, itemModel.name, stockCode, itemModel.stockType)
            }
        }
    }
}
