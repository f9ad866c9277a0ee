/*
 * Builds one comparison page: a status layout that wraps a padded ListView with a non-selectable
 * header and footer, backed by CompareRankAdapter. Starting the page asks the loader for data of
 * its compareType. The subscribe hook shows loading, and an error shows the failed view. The
 * stored observer is disposed when the page is destroyed.
 */
package app.finance

import android.view.LayoutInflater
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.callback2.ActionCallback
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable
import com.symetor.asia.market.detail.finance.FinanceCompareActivity
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import io.reactivex.internal.observers.ConsumerSingleObserver
import app.util.CommonUtils
import ui.frame.BaseFrame

class FinanceComparePage(
        mContext: FinanceCompareActivity, val model: FinanceDataLoader, titleRes: Int, val compareType: Int
) : BaseFrame(FailedLoadingEmptyLayout(mContext, null), mContext.getString(titleRes)) {

    /**
     * contentView is the FailedLoadingEmptyLayout passed to the superclass constructor, so this
     * cast holds.
     */
    val layout = contentView as FailedLoadingEmptyLayout
    val headerView: TextView
    val adapter: CompareRankAdapter
    /**
     * Set by each loadCompareData call and disposed in onDestroy.
     */
    var observer: ConsumerSingleObserver<*>? = null
    var loaded = false

    init {
        val listView = ListView(mContext)
        adapter = CompareRankAdapter(mContext, R.layout.market_layout_compare_progress_item)
        listView.apply {
            isVerticalScrollBarEnabled = false
            divider = null
            setPadding(CommonUtils.dpToPx(15.0f), paddingTop, CommonUtils.dpToPx(15.0f), paddingBottom)
        }
        val inflater = LayoutInflater.from(mContext)
        headerView = inflater.inflate(R.layout.market_layout_compare_progress_header, listView, false) as TextView
        val footer: View = inflater.inflate(R.layout.market_layout_compare_progress_footer, listView, false)
        // Passing false for isSelectable keeps the header and footer out of item clicks, so the
        // click listener only sees rank rows.
        listView.addHeaderView(headerView, null, false)
        listView.addFooterView(footer, null, false)
        listView.setFooterDividersEnabled(true)
        listView.adapter = adapter
        listView.setOnItemClickListener(CompareItemClickListener(this, mContext))
        layout.setLoadingView(StatusUiHelper.createLoadingView(context, R.color.resource_color_00_00, 12))
        layout.setEmptyView(StatusUiHelper.createEmptyView(context, 0, 62, null))
        layout.setFailedView(StatusUiHelper.createFailedView(context))
        layout.bindReloadClick(R.id.btn_retry, OrderShortCutCallback(this, 22))
        layout.addView(listView)
    }

    override fun onStart() {
        super.onStart()
        if (!loaded)
            loadCompareData()
    }

    fun loadCompareData() {
        // 1000 and "CNY" go to the loader unchanged. The cast relies on RxJava's two-consumer
        // subscribe returning a ConsumerSingleObserver.
        observer = model.loadCompare(compareType, 1000, "CNY")
                .doOnSubscribe(CompareRequestConsumer(this, 0))
                .doFinally(BrokerHoldingActionRunnable(this, 6))
                .subscribe(ActionCallback(this, 17), CompareRequestConsumer(this, 1)) as ConsumerSingleObserver<*>
    }

    /**
     * Disposing the request keeps its callbacks from touching the layout once the page is gone.
     */
    override fun onDestroy() {
        observer?.dispose()
    }
}
