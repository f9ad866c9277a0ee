package com.symetor.asia.market.detail.warrants

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch2.CallbackDispatcher
import app.listener.QuoteLoader
import app.market.callback.ActionDispatcher
import app.rx.schedulers.SchedulerProvider
import app.widget.JsonHelper
import app.widget.KeyValueCache
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.reflect.TypeToken
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler
import com.symetor.asia.market.detail.broker.BrokerHoldingActionRunnable2
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.model.SearchItem
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.resource.helper.StatusUiHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import app.ui.click.ClickDispatcher as SearchClearClickListener
import com.symetor.asia.app.ClickDispatcher as BackClickListener

/**
 * Picks the underlying of the warrants page ("change underlying" there): the user types a code or
 * name, Hong Kong securities matching it are listed, and a tap opens the warrants page on it and
 * records it in the search history. With no keyword the history is listed instead.
 *
 * The pieces the rest of the app drives: presenter (a QuoteLoader whose view is this screen and
 * whose context is the history cache), search(keyword) / performSearch(text), setLoadingState,
 * showSearchResults and failedLoadingEmptyLayout.
 */
@Route(path = "/market/WarrantsSearchActivity")
class WarrantsSearchActivity : BaseTranslucentActivity() {

    lateinit var presenter: QuoteLoader
    lateinit var adapter: WarrantsSearchAdapter
    lateinit var failedLoadingEmptyLayout: FailedLoadingEmptyLayout

    /** The keyword of the last search ("" while the history is shown). */
    var keyword: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.market_activity_warrants_search)

        presenter = QuoteLoader(this, KeyValueCache(this, "warrants_search"), null)
        adapter = WarrantsSearchAdapter(presenter)
        findViewById<RecyclerView>(R.id.rv_list).apply {
            layoutManager = LinearLayoutManager(this@WarrantsSearchActivity)
            adapter = this@WarrantsSearchActivity.adapter
        }

        failedLoadingEmptyLayout = findViewById<FailedLoadingEmptyLayout>(R.id.failed_loading_empty_layout).also {
            it.setLoadingView(StatusUiHelper.createLoadingView(this))
            it.setEmptyView(StatusUiHelper.createEmptyView(this))
            it.setFailedView(StatusUiHelper.createFailedView(this))
            // Retry searches the current keyword again.
            it.setChildClickListener(R.id.btn_retry, CallbackDispatcher(this, 13))
        }

        // Every change of the input searches again with the new text.
        val textChanged = ActionDispatcher(this, 12)
        findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                textChanged.accept(s)
            }
        })
        findViewById<View>(R.id.iv_clear).setOnClickListener(SearchClearClickListener(this, 6))
        findViewById<View>(R.id.tv_cancel).setOnClickListener(BackClickListener(this, 3))

        search(keyword)
    }

    fun performSearch(text: String) {
        search(text.trim())
    }

    /**
     * An empty keyword shows the history; any other keyword queries the server, replacing a query
     * still running.
     */
    fun search(keyword: String) {
        this.keyword = keyword
        (presenter.subscription as Disposable?)?.dispose()
        if (keyword.isEmpty()) {
            failedLoadingEmptyLayout.showContent()
            showSearchResults(true, loadHistory())
            return
        }
        val disposable = ApiProviders.getMarketProvider()
            .searchStocks(keyword, "1", "hk")
            .subscribeOn(SchedulerProvider.io)
            .map(MarketRequestHandler(0))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(BriefResultHandler(presenter, keyword, 1))
            .doFinally(BrokerHoldingActionRunnable2(presenter, 1))
            .subscribe(ActionDispatcher(presenter, 13), CallbackDispatcher(presenter, 16))
        presenter.subscription = disposable
        destroyDisposables.add(disposable)
    }

    fun setLoadingState(loading: Boolean) {
        if (loading) {
            failedLoadingEmptyLayout.showLoading()
        } else {
            failedLoadingEmptyLayout.hideLoading()
        }
    }

    /**
     * Lists items: the history when isHistory, else the results of the current keyword (none
     * shows the empty view).
     */
    fun showSearchResults(isHistory: Boolean, items: List<SearchItem>) {
        adapter.isHistory = isHistory
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.notifyDataSetChanged()
        if (!isHistory && items.isEmpty()) {
            failedLoadingEmptyLayout.showEmpty()
        } else {
            failedLoadingEmptyLayout.showContent()
        }
    }

    /** The history WarrantsClickHandler records under KEY_WARRANTS_SEARCH_V2. */
    private fun loadHistory(): List<SearchItem> {
        val json = (presenter.context as KeyValueCache).getValue("KEY_WARRANTS_SEARCH_V2")
        val type = object : TypeToken<List<SearchItem>>() {}.type
        return JsonHelper.gson.fromJson<List<SearchItem>>(json, type) ?: emptyList()
    }
}
