/*
 * Provides the common list screen for a security's information tab. Subclasses supply requestData
 * and the item click, and this frame owns the RecyclerView, the loading, empty and failed status
 * layout, and the paging flags. onStart sends the first request and shows the loading view.
 * Results come back through handleData, which updates the language tip and then appends the page
 * through showInfoList. InfoListResultCallback also reads and writes the loading and noMoreData
 * flags and infoList, the same list the adapter renders.
 */
package com.symetor.asia.market.detail.news

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.dispatch2.CallbackDispatcher
import app.widget.AppLanguage
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout

import com.symetor.asia.market.R
import com.symetor.asia.market.stock.MarketStockActivity
import com.symetor.asia.middleware.helper.ActionCallback
import com.symetor.asia.network.model.market.SecurityBasicInfo
import com.symetor.asia.network.model.market.SecurityListInfoItem
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.resource.widget.CommonLoadMoreAdapter

import me.drakeet.multitype.MultiTypeAdapter

import ui.frame.BaseFrame

abstract class InfoListFrame(
    activity: MarketStockActivity,
    securityBasicInfo: SecurityBasicInfo,
    title: String
) :
    BaseFrame(activity, R.layout.market_tab_info_list_frame, title) {
    val recyclerView = findViewById<RecyclerView>(R.id.rv_list_view)
    val failedLoadingLayout =
        findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout)
    var securityBasicInfo: SecurityBasicInfo
    val langTipView = findViewById<TextView>(R.id.tv_lang_flag)
    /**
     * The adapter's backing list holds SecurityListInfoItem rows and, after the last page, one
     * TextHolder footer row.
     */
    val infoList = ArrayList<Any>()
    val adapter = CommonLoadMoreAdapter(
        MultiTypeAdapter(
            infoList, 6
        ).apply {
            // Item rows send clicks to the abstract onInfoClick, and TextHolder rows use the
            // footer binder.
            register(SecurityListInfoItem::class.java, InfoViewBinder { onInfoClick(it) })
            register(TextHolder::class.java, FootViewBinder())
        }
    )
    /**
     * Set by the first request in onStart and cleared by hideLoading. While it is set, onStart
     * makes no new first request and onRetry does nothing.
     */
    var loading = false
    /**
     * Set when a page of fewer than 14 items arrives; a clear_cache result in
     * InfoListResultCallback sets it back to false.
     */
    var noMoreData = false
    /**
     * Keeps the last non-empty langFlag received, because empty or null flags do not overwrite it.
     */
    var langFlag: String? = null

    init {
        this.securityBasicInfo = securityBasicInfo
        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        recyclerView.setAdapter(adapter)
        failedLoadingLayout.setFailedView(StatusUiHelper.createFailedView(activity))
        failedLoadingLayout.setLoadingView(
            StatusUiHelper.createLoadingView(activity, R.color.resource_color_00_00, 12)
        )
        failedLoadingLayout.setEmptyView(
            StatusUiHelper.createEmptyView(activity, R.string.resource_text_no_content, 58, null)
        )
        // The same callback object also implements Consumer to handle request results.
        failedLoadingLayout.setChildClickListener(R.id.btn_retry, InfoListResultCallback(this))
        adapter.setFooterVisible(false)
        adapter.loadMoreCallback = ActionCallback(adapter, CallbackDispatcher(this, 14), 2)
    }

    /**
     * Returns true only while the list is at its top, because canScrollVertically(-1) is false
     * there or when the content cannot scroll at all.
     */
    override fun isScrollable(): Boolean {
        return !recyclerView.canScrollVertically(-1)
    }

    abstract fun onInfoClick(item: SecurityListInfoItem)
    abstract fun requestData()
    /**
     * Text for the footer row added after the last page; null by default.
     */
    open val footHint: String?
        get() = null

    fun getTitleText(): String {
        return context.getString(
            R.string.market_stock_format,
            securityBasicInfo.securityName,
            securityBasicInfo.securityCode
        )
    }

    /**
     * Appends one page. A null page shows the empty view only if nothing is listed yet. A page of
     * fewer than 14 items is treated as the last one: with 10 items, noMoreData becomes true, a
     * TextHolder footer row is added, and the adapter gets finishLoad(false) and a hidden footer.
     * With 14 or more items, only finishLoad(true) is called.
     */
    fun showInfoList(list: List<SecurityListInfoItem>?) {
        if (list == null) {
            if (infoList.isEmpty()) {
                failedLoadingLayout.showEmpty()
                Logs.facade.info("InfoListFrame show empty view")
            }
            hideLoading()
            return
        }
        infoList.addAll(list)
        val count = list.size
        if (count < 14) {
            noMoreData = true
            // infoList can be empty here only if an empty page arrived while nothing was listed
            // yet.
            if (infoList.isEmpty()) {
                failedLoadingLayout.showEmpty()
                Logs.facade.info("InfoListFrame show empty view")
                return
            }
            Logs.facade.info(
                "InfoListFrame hide loading view and notify data set changed"
            )
            hideLoading()
            infoList.add(
                TextHolder(
                    footHint
                )
            )
            adapter.finishLoad(false)
            adapter.setFooterVisible(false)
        } else {
            hideLoading()
            adapter.finishLoad(true)
        }
    }

    /**
     * Does nothing unless loading is set, so a repeated call leaves the layout alone.
     */
    fun hideLoading() {
        if (loading) {
            loading = false
            failedLoadingLayout.hideLoading()
            Logs.facade.info("InfoListFrame hide loading view")
        }
    }

    /**
     * 多语言提示
     *
     * @param data 新闻数据
     */
    fun handleLanguageTip(data: NewsListData) {
        Logs.facade.info("InfoListFrame handleLanguageTip")
        val isNewsTab = data.isNewsTab
        if (isNewsTab) {
            //tab是新闻，隐藏
            langTipView.visibility = View.GONE
            Logs.facade.info("news tab hide language tip")
            return
        }
        // A null or empty flag leaves the stored langFlag unchanged.
        if (data.langFlag?.isNotEmpty() == true) {
            langFlag = data.langFlag
        }
        // Only an empty flag hides the tip here. A null flag matches neither branch, so for an
        // English or Traditional Chinese user the tip keeps its current visibility.
        if (AppLanguage.isSimplifiedChinese() || data.langFlag?.isEmpty() == true) {
            //如果是简体或者我们的后端语言标识为空，隐藏
            langTipView.visibility = View.GONE
            Logs.facade.info(
                "language is Simplified or data langFlag is empty, notice or report tab hide language tip"
            )
        } else if (AppLanguage.isEnglish() or AppLanguage.isTraditionalChinese()
            && data.langFlag == "zh-hans"
        ) {
            //如果是中文繁体或者英文，显示
            langTipView.visibility = View.VISIBLE
            Logs.facade.info(
                "language is English or Traditional and langFlag == zh-hans, notice or report tab show language tip"
            )
        }
    }

    fun handleData(result: NewsListData) {
        handleLanguageTip(result)
        showInfoList(result.list)
    }

    override fun onStart() {
        super.onStart()
        // Only a visit with nothing listed and paging still open sends a request; later onStart
        // calls do nothing.
        if (infoList.isEmpty() && !noMoreData) {
            // requestData runs before loading is set. The flags are checked again afterwards, so a
            // subclass request that sets loading or noMoreData itself skips the loading view here.
            if (!loading && !noMoreData) {
                requestData()
            }
            if (!loading && !noMoreData) {
                loading = true
                if (infoList.isEmpty()) {
                    Logs.facade.info("InfoListFrame infoList is empty showLoading")
                    failedLoadingLayout.showLoading()
                }
            }
        }
    }
}
