/*
 * Drop-down PopupWindow that lists stock search results from a StockSearchSource and switches
 * between loading, empty, failed and content views. Calling show with an anchor re-subscribes the
 * two observers to the source's result and status data, shows the window below the anchor and asks
 * for the soft keyboard on it. Incoming results are copied into the list backing the adapter, and
 * dismissing the window runs onCloseListener.
 */
package stock.search

import com.symetor.asia.base.skin.model.createSkinView
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.trade.R
import com.symetor.asia.trade.widget.stocksearch.StockSearchItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

@SuppressLint("ClickableViewAccessibility")
class StockSearchPopup(val context: Context, val stockSearch: StockSearchSource) {
    val popupWindow = PopupWindow(context)
    /**
     * Set by show to the view the popup was last dropped from.
     */
    var anchorView: View? = null

    var onCloseListener: (() -> Unit)? = null

    /**
     * Backing list handed to the adapter; the observers clear and refill this same instance and
     * then notify, so it must not be replaced.
     */
    private val results = arrayListOf<StockBaseBean>()

    /**
     * Null clears the list but leaves the current state view as it is; an empty list shows the
     * empty view; anything else shows the content.
     */
    private val dailyInfoObserver = Observer<List<StockBaseBean>?> {
        if (it != null) {
            results.clear()
            results.addAll(it)
            if (it.isEmpty()) {
                emptyLoadingLayout.showEmpty()
            } else {
                emptyLoadingLayout.showContent()
            }
            adapter.notifyDataSetChanged()
        } else {
            results.clear()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Failed clears stale results before showing the failed view; any status other than Loading,
     * Success or Failed is ignored.
     */
    private val searchStatusObserver = Observer<Status> {
        when (it) {
            Status.Loading -> emptyLoadingLayout.showLoading()
            Status.Success -> {
                // 重设置为正常状态，否则第二次查询成功时显示的仍然是错误视图
                emptyLoadingLayout.showContent()
            }
            is Status.Failed -> {
                results.clear()
                adapter.notifyDataSetChanged()
                emptyLoadingLayout.showFailed()

            }
            else -> {
            }
        }
    }

    private val emptyLoadingLayout: FailedLoadingEmptyLayout
    private val adapter: MultiTypeAdapter
    val maskLayout: FrameLayout

    init {
        val contentView =
                LayoutInflater.from(context).inflate(R.layout.trade_layout_search_stock_window, null)

        emptyLoadingLayout = contentView.findViewById(R.id.failed_loading_empty_layout)
        emptyLoadingLayout.setEmptyView(R.layout.trade_layout_search_empty)
        emptyLoadingLayout.setFailedView(R.layout.trade_layout_search_failed)
        // A retry tap goes to the source as onSelectStock with a null stock and isAdd set to true.
        emptyLoadingLayout.setChildClickListener(R.id.btn_retry) {
            stockSearch.onSelectStock(null, true)
        }

        // Must follow setFailedView and setEmptyView; the !! relies on those views existing by
        // now.
        val failedSkinAttr = emptyLoadingLayout.failedView!!.createSkinView(
                SkinAttrType.BACKGROUND, "resource_skin_color_base1_ff")
        val emptySkinAttr = emptyLoadingLayout.emptyView!!.createSkinView(
                SkinAttrType.BACKGROUND, "resource_skin_color_base1_ff")
        (context as? BaseActivity)?.let { baseActivity ->
            SkinManager.registerSkinView(baseActivity, failedSkinAttr)
            SkinManager.registerSkinView(baseActivity, emptySkinAttr)
        }

        val rvStockList = contentView.findViewById<RecyclerView>(R.id.rv_stock_list)
        rvStockList.layoutManager = LinearLayoutManager(context)
        adapter = MultiTypeAdapter(results)
        adapter.register(StockBaseBean::class.java, StockSearchItemViewBinder(this))
        rvStockList.adapter = adapter

        maskLayout = contentView.findViewById(R.id.fl_mask)

        // A touch-down whose y lies below the list's bottom edge dismisses the popup; returning
        // false leaves the touch unconsumed, so child views still receive it.
        contentView.setOnTouchListener { _, ev ->
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                if (ev.y > rvStockList.bottom) {
                    popupWindow.dismiss()
                }
            }
            false
        }

        popupWindow.contentView = contentView
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Together with isFocusable set to false, the popup stays non-focusable while still
        // allowing room for the input method.
        popupWindow.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED
        popupWindow.isFocusable = false
        // Outside touches dismiss the window, and the interceptor returns false, so it consumes no
        // touch first.
        popupWindow.isOutsideTouchable = true
        popupWindow.setTouchInterceptor { _, _ ->
            false
        }
        popupWindow.setOnDismissListener {
            onCloseListener?.invoke()
        }
    }

    fun show(anchor: View) {
        // A call while the popup is already showing is a no-op.
        if (popupWindow.isShowing) {
            return
        }
        // Removing both observers before adding them again keeps repeated show calls from
        // registering the same observer twice.
        stockSearch.removeObserver(dailyInfoObserver)
        stockSearch.removeSearchStatusObserver(searchStatusObserver)
        anchorView = anchor

        stockSearch.observeSearchData(dailyInfoObserver)
        stockSearch.observeSearchStatus(searchStatusObserver)
        popupWindow.showAsDropDown(anchor)

        if (!TextUtils.isEmpty(Context.INPUT_METHOD_SERVICE)) {
            // The cast is nullable, so if no manager is returned the keyboard request is simply
            // skipped.
            val mgr = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            mgr?.showSoftInput(anchor, 0)
        }
    }
}
