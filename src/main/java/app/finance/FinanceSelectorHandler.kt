/*
 * Serves the finance frame both as the report-period selector's callback and as a request-result
 * consumer. Selecting an item stores the mapped report type, shows the item's text and asks the
 * owner to reload the compare view. As a consumer, kind 0 replaces the compare adapter's items
 * with a fetched indicator group. Kind 1 handles a failed compare request, and any other kind
 * handles a failed list request.
 */
package app.finance

import app.finance.model.IndicatorGroup
import app.market.ui.MinutePopupDialog
import app.rx.functions.ResultConsumer
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import app.util.CommonUtils

/**
 * 处理周期类型选择事件
 * 处理财务数据请求结果
 */
class FinanceSelectorHandler(private val owner: FinanceFrame, private val kind : Int) : MinutePopupDialog.ItemSelectListener, ResultConsumer {

    /**
     * Maps the popup's list position to owner.mReportType. The mapping is not in order: position 1
     * gives 4, 2 gives 2, 3 gives 1, 4 gives 3, and any other position, including 0, gives 0.
     */
    override fun onItemSelected(position: Int, selectedItem: String) {
        owner.mReportType = when(position){
            1 -> 4
            2 -> 2
            3 -> 1
            4 -> 3
            else -> 0
        }
        owner.mTypeSwitchView.text = selectedItem
        Logs.facade.info("selector $selectedItem item clicked")
        owner.showFinanceCompare()
    }

    override fun accept(result: Any) {
        when(kind){
            0 -> {//通常
                val data = result as IndicatorGroup
                val compaireAdapter = owner.mCompareAdapter
                val rankItems = data.items
                val items = compaireAdapter.items
                // A null or empty item list keeps the current rows instead of clearing them.
                if (!rankItems.isNullOrEmpty()){
                    items.clear()
                    items.addAll(rankItems)
                    compaireAdapter.notifyDataSetChanged()
                }
            }

            1 ->{//对比数据请求异常
                val throwable = result as Throwable
                // 交由通用错误处理
                CommonUtils.showNetworkError(owner.context, throwable)
                val richLayout = owner.mRichLayout
                // Besides the network error display, the graph is reset exactly as for empty
                // compare data, so a failed load looks like no content.
                richLayout.showText(owner.getString(R.string.resource_text_no_content), 16, -2, 17)
                val financeGraph = owner.mFinanceGraph
                financeGraph.setData(null)
                financeGraph.isLastMintue = true
                financeGraph.setSelectPoints(FloatArray(0))
                financeGraph.invalidate()
                Logs.facade.error("when requesting finance compare data, error = $throwable")
            }

            else -> {//列表信息请求异常
                // A failed list request only reports the error; the list on screen is left as it
                // was.
                val throwable = result as Throwable
                Logs.facade.error("when requesting finance list info data, error = $throwable")
                // 交由通用错误处理
                CommonUtils.showNetworkError(owner.context, throwable)
            }
        }
    }
}
