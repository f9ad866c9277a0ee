/*
 * Presents a stock search popup whose input field lives in the separate searchView, while results
 * fill the popup's own list. Typing in and touching the field go through DispatchingTextWatcher
 * and DispatchingTouchListener with type 0, which call dismissListener to search or to reload
 * position stocks. Results return through showSearchResults into searchItems. Picking a result
 * stores it as the view model's stock-code filter, restyles the checkbox captured in
 * checkBoxState, reruns the filter and dismisses. reset hides searchView, clears the text and the
 * stock-code filter, restyles the checkbox and dismisses.
 */
package com.symetor.asia.trade.orderstatus.view

import app.ui.click.ClickDispatcher as ClickAction
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.market.callback.ActionDispatcher
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.home.controller.CallbackDispatcher
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.trade.R
import com.symetor.asia.trade.orderstatus.viewbinder.SearchStockItemViewBinder
import com.symetor.asia.trade.orderstatus.viewmodel.OrderFilterViewModel
import com.symetor.asia.base.skin.model.createSkinView
import me.drakeet.multitype.MultiTypeAdapter
import app.popup.CustomPopupWindow
import app.callback2.CapturedState

class StockFilterPopupWindow(
    context: Context,
    val searchView: View,
    val viewModel: OrderFilterViewModel,
    val tradeAccount: TradeAccountBean?
) : CustomPopupWindow(context), Resettable {

    /**
     * Its owner, ownerContext and checkBox are cast to SkinAwareFilterController, Context and
     * CheckBox wherever it is used; null skips the restyle.
     */
    var checkBoxState: CapturedState? = null

    /**
     * The adapter wraps this exact list, so the list is refilled in place rather than replaced.
     */
    val searchItems = arrayListOf<StockBaseBean>()

    val disposables = io.reactivex.disposables.CompositeDisposable()

    var searchKeyword = ""

    /**
     * Assigned in init before the text watcher and touch listener are attached, so their callbacks
     * always find it set.
     */
    val dismissListener: CallbackDispatcher

    lateinit var filterRecyclerView: RecyclerView

    lateinit var search: EditText

    lateinit var cancel: TextView

    lateinit var clear: ImageView

    lateinit var adapter: MultiTypeAdapter

    lateinit var failedLoadingEmptyLayout: FailedLoadingEmptyLayout

    init {
        with(contentLayout) {
            removeAllViews()
            View.inflate(context, R.layout.trade_layout_stock_filter, this)
        }
        // The popup must accept the keyboard for the search field and resize its content when the
        // keyboard opens.
        inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        dismissListener = CallbackDispatcher(this, 11)
        filterRecyclerView = contentLayout.findViewById(R.id.rv_stock_filter)
        // These three views come from searchView rather than contentLayout.
        search = searchView.findViewById(R.id.et_search)
        cancel = searchView.findViewById(R.id.tv_cancel)
        clear = searchView.findViewById(R.id.iv_clear)
        filterRecyclerView.layoutManager = LinearLayoutManager(context)
        adapter = MultiTypeAdapter(searchItems).apply {
            register(
                StockBaseBean::class.java,
                SearchStockItemViewBinder(tradeAccount, viewModel) { item, _ ->
                    viewModel.updateStockCodeFilterLiveData(item)
                    viewModel.updateLastSelectedOrderTypes()
                    checkBoxState?.run {
                        val stateContext = ownerContext as Context
                        SkinAwareFilterController.applyStyle(
                            owner as SkinAwareFilterController, stateContext, checkBox as CheckBox, false,
                            "resource_skin_text_blue_and_text90_selector", null,
                            stateContext.getString(R.string.trade_stock_search),
                            "resource_skin_blue_and_gray_triangle_selector"
                        )
                    }
                    // Runs after the new stock code is stored, so the filter sees the chosen
                    // stock; then the popup closes.
                    viewModel.filter(tradeAccount)
                    dismiss()
                }
            )
        }
        filterRecyclerView.adapter = adapter
        cancel.setOnClickListener(ClickDispatcher(this, 11))
        clear.setOnClickListener(ClickAction(this, 18))
        // Type 0 makes both helpers cast their target to this class.
        search.addTextChangedListener(DispatchingTextWatcher(this, 0))
        search.setOnTouchListener(DispatchingTouchListener(this, 0))
        failedLoadingEmptyLayout = contentLayout.findViewById(R.id.failed_loading_empty_layout)
        failedLoadingEmptyLayout.setEmptyView(R.layout.trade_layout_search_empty)
        failedLoadingEmptyLayout.setFailedView(R.layout.trade_layout_search_failed)
        failedLoadingEmptyLayout.bindReloadClick(R.id.btn_retry, ActionDispatcher(this, 23))
        // The failed and empty views set just above must exist here, or the non-null assertions
        // throw.
        val failedViewBinding = failedLoadingEmptyLayout.failedView!!.createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_base1_ff")
        val emptyViewBinding = failedLoadingEmptyLayout.emptyView!!.createSkinView(SkinAttrType.BACKGROUND, "resource_skin_color_base1_ff")
        (context as? BaseActivity)?.run {
            SkinManager.registerSkinView(this, failedViewBinding)
        }
        (context as? BaseActivity)?.run {
            SkinManager.registerSkinView(this, emptyViewBinding)
        }
    }

    override fun reset() {
        searchView.visibility = View.GONE
        // When the field held text, clearing it fires DispatchingTextWatcher with empty text,
        // which reloads position stocks and hides the clear icon.
        search.text.clear()
        // Null drops the stock-code filter.
        viewModel.updateStockCodeFilterLiveData(null)
        checkBoxState?.run {
            val stateContext = ownerContext as Context
            SkinAwareFilterController.applyStyle(
                owner as SkinAwareFilterController, stateContext, checkBox as CheckBox, false,
                "resource_skin_text_blue_and_text90_selector", null,
                stateContext.getString(R.string.trade_stock_search),
                "resource_skin_blue_and_gray_triangle_selector"
            )
        }
        dismiss()
    }

    fun adjustEmptyLayoutHeight() {
        // The empty or failed layout is given the maximum height that PopupWindow reports as
        // available when anchored to searchView.
        val avalibleHeight = getMaxAvailableHeight(searchView)
        val params = failedLoadingEmptyLayout.layoutParams as ConstraintLayout.LayoutParams
        params.height = avalibleHeight
        failedLoadingEmptyLayout.layoutParams = params
    }

    fun showSearchResults(searchItemList: List<StockBaseBean>) {
        // Any result, even an empty list, hides the loading and failed states before the list is
        // refilled and fully redrawn.
        failedLoadingEmptyLayout.hideLoading()
        failedLoadingEmptyLayout.hideFailed()
        searchItems.clear()
        searchItems.addAll(searchItemList)
        adapter.notifyDataSetChanged()
    }

}
