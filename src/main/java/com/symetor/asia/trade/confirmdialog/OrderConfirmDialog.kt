/*
 * Shows an order confirmation as a bottom sheet whose ViewFlipper holds three panels: order
 * details, submitting and success, indexed by state 0, 1 and 2. A caller sets the order data with
 * setOrderArgs, opens the dialog with showDialog, calls showLoading while the order is sent and
 * showSuccess once it is accepted; each step writes state and flips to that child. The details
 * list is a MultiTypeAdapter over items with one binder per item class. View lookups go through
 * viewCache, which is reset together with the animator and disposables when the view is destroyed.
 */
package com.symetor.asia.trade.confirmdialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.roundview.RoundConstraintLayout
import cn.belnorex.ui.core.roundview.RoundLinearLayout
import cn.belnorex.ui.core.roundview.RoundTextView

import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.FeeItem
import com.symetor.asia.trade.confirmdialog.bean.HintItem
import com.symetor.asia.trade.confirmdialog.bean.OrderInfoItem
import com.symetor.asia.trade.confirmdialog.bean.OrderMeta
import com.symetor.asia.trade.confirmdialog.bean.TitleItem
import com.symetor.asia.trade.confirmdialog.viewbinder.CancelOrderTitleViewBinder
import com.symetor.asia.trade.confirmdialog.viewbinder.OrderConfirmFeeContainerViewBinder
import com.symetor.asia.trade.confirmdialog.viewbinder.OrderConfirmHintViewBinder
import com.symetor.asia.trade.confirmdialog.viewbinder.OrderConfirmInfoViewBinder
import com.symetor.asia.trade.confirmdialog.viewbinder.OrderConfirmValueViewBinder
import com.symetor.asia.trade.widget.ElasticOutInterpolator

import stock.colors.StockColorUtil

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import app.util.CommonUtils

import java.lang.ref.WeakReference

import me.drakeet.multitype.MultiTypeAdapter

class OrderConfirmDialog : DialogFragment() {
    companion object {
        const val DIALOG_TAG: String = "OrderConfirmDialog"
    }

    /**
     * 目前对话框布局显示的状态, 每种逻辑操作都会对应着进入某一个状态, 不同的状态会显示不一样的布局
     * 正常显示订单详情 -> 0
     * 显示提交订单处理中 -> 1
     * 显示提交订单成功 -> 2
     */
    var state: Int = 0

    /**
     * 订单买卖方向, B -> 买入, 其他 -> 卖出
     */
    lateinit var orderOperator: String

    /**
     * 列表数据的容器, adapter直接绑定此list
     */
    val items: ArrayList<Any> = ArrayList()

    /**
     * The order type code handed to orderRequester.submitOrder when the order button is clicked.
     */
    var orderType: String = ""

    /**
     * 确认操作的回调, 如果不需要则设为空
     */
    var confirmListener: OrderConfirmListener? = null

    /**
     * 关闭对话框时的回调, 如果不需要则设为空
     */
    var closeListener: OnCloseListener? = null

    lateinit var adapter: MultiTypeAdapter

    /**
     * 操作的类型: make -> 下单, cancel -> 撤单, amend -> 改单
     */
    var operationType: String = "make"

    /**
     * 订单提交的请求提供者, 不需要时保持为null
     */
    var orderRequester: OrderRequestProvider? = null

    /**
     * Chosen by operationType in onViewCreated and displayed by showSuccess; an unrecognised
     * operationType leaves whatever value it already held, initially null.
     */
    var successMessage: String? = null

    /**
     * 对话框内容的基准高度, 用于计算加载动画的起始偏移
     */
    val collapsedHeight: Int = CommonUtils.dpToPx(360.0f)

    /**
     * Cleared rather than disposed in onDestroyView, so subscriptions added here end with the view
     * while the container stays usable if the view is built again.
     */
    val disposables: CompositeDisposable = CompositeDisposable()

    var loadingAnimator: ValueAnimator? = null

    /**
     * Maps a view id to the view found in the current hierarchy; it must be emptied when that
     * hierarchy is destroyed, or lookups would return detached views.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * 缓存View数据, 防止重复findViewById浪费性能
     */
    fun findCachedView(id: Int): View? {
        // Misses are not cached: before onCreateView has run, or for an id absent from the layout,
        // this returns null and searches again on the next call.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also {
            viewCache[id] = it
        }
    }

    /**
     * 设置订单提交相关数据
     */
    fun setOrderArgs(operator: String, type: String, orderType: String, orderItems: List<*>) {
        // Must run before showDialog, which will not show while orderOperator is unset, and before
        // the view is created, since onViewCreated reads orderOperator for make orders.
        this.orderOperator = operator
        this.operationType = type
        this.orderType = orderType
        this.items.clear()
        // Null entries are dropped, so the adapter only receives non-null items; a list holding
        // only nulls leaves the details empty.
        orderItems.forEach { if (it != null) this.items.add(it) }
    }

    fun showDialog(fragmentManager: FragmentManager) {
        //检查operator数据是否设置, 否则不显示对话框
        if (!this::orderOperator.isInitialized) {
            Logs.e("assign order operator first")
            return
        }
        // Resetting to 0 makes a reused instance open on the order details rather than the last
        // loading or success panel, because onViewCreated flips to the current state.
        state = 0
        //显示前先移除可能已添加的当前对话框
        fragmentManager.beginTransaction().remove(this).commit()
        show(fragmentManager, DIALOG_TAG)
    }

    fun showLoading() {
        this.state = 1
        // The flipper's child index is the state number, so its children must stay in details,
        // loading, success order.
        findCachedView(R.id.vf_dialog_container)?.let { it as ViewFlipper }
            ?.let { it.displayedChild = state }
        // Cancelling is blocked while the order is submitting; showSuccess leaves it blocked, and
        // the back button handler or onActivityCreated turns it on again.
        getDialog()?.setCancelable(false)
        getDialog()?.setCanceledOnTouchOutside(false)

        //这一块的计算是为了让状态切换的时候看起来更加生动, 不会那么显得僵硬
        val actualHeight = (findCachedView(R.id.rcl_order_confirm_container) as RoundConstraintLayout).measuredHeight.let {
            // Example: a measured container of 1200 px with collapsedHeight 1080 px (360 dp at
            // density 3) gives a starting margin of 120 px; a container shorter than
            // collapsedHeight gives a negative start. These casts are unchecked, so the view must
            // already exist.
            it - collapsedHeight
        }
        val loadingLayout = findCachedView(R.id.ll_loading_container) as LinearLayout
        with(loadingLayout.layoutParams as ViewGroup.MarginLayoutParams) {
            bottomMargin = actualHeight
            loadingLayout.layoutParams = this
        }
        // Over 650 ms the margin springs from that offset back to 0, with mode 0 of
        // DialogAnimatorListener writing each Int value into the loading panel's bottom margin.
        val offsetAnimator: ValueAnimator = ValueAnimator.ofInt(actualHeight, 0)
        offsetAnimator.apply {
            interpolator = ElasticOutInterpolator()
            duration = 650
            addUpdateListener(DialogAnimatorListener(this@OrderConfirmDialog, 0))
            start()
        }
        loadingAnimator = offsetAnimator
    }

    /**
     * @param showBackButton 是否展示返回按钮
     */
    fun showSuccess(orderRefNo: String, isShowTip: Boolean = false, showBackButton: Boolean = false) {
        // Ending, not cancelling, a running animator delivers its final value 0, so the loading
        // panel is at rest before the flipper switches.
        loadingAnimator?.takeIf { it.isRunning }?.end()
        this.state = 2
        findCachedView(R.id.tv_success_text)?.let { it as TextView }?.apply {
            text = successMessage
        }
        (findCachedView(R.id.tv_order_num) as TextView?)?.let {
            val text = "${getString(R.string.trade_order_ref_number)}：${orderRefNo}"
            it.text = text
        }
        (findCachedView(R.id.tv_tip) as TextView).let {
            it.visibility=if (isShowTip) View.VISIBLE else View.GONE
        }
        (findCachedView(R.id.tv_back_et_net) as RoundTextView).let {
            it.visibility = if (showBackButton) View.VISIBLE else View.GONE
        }
        findCachedView(R.id.vf_dialog_container)?.let {it as ViewFlipper}
            ?.let { it.displayedChild = state }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs each time the activity is created: it re-enables cancelling, then makes the window
        // full width, content height and anchored to the bottom; reassigning attributes is what
        // makes the window apply the edited copy.
        dialog?.let {
            it.setCancelable(true)
            it.setCanceledOnTouchOutside(true)
            it.window?.let { window ->
                window.attributes?.apply {
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    width = WindowManager.LayoutParams.MATCH_PARENT
                    gravity = Gravity.BOTTOM
                    window.attributes = this
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext(), R.style.tradeConfirmDialog) {
            override fun show() {
                // If the skin has no colour for this key, the three containers keep their layout
                // backgrounds; otherwise all three get it, and the !! lookups require the inflated
                // layout to already be the dialog content.
                SkinManager.getResourceHelper().getColorWithPrefix("resource_skin_color_dialog_fd")?.let { color ->
                    findViewById<RoundConstraintLayout>(R.id.rcl_order_confirm_container)!!.apply {
                        delegate.setBackgroundColor(color)
                    }
                    findViewById<RoundLinearLayout>(R.id.rcl_order_loading_container)!!.apply {
                        delegate.setBackgroundColor(color)
                    }
                    findViewById<RoundConstraintLayout>(R.id.rcl_order_success_container)!!.apply {
                        delegate.setBackgroundColor(color)
                    }
                }
                (activity as? BaseActivity)?.onTargetViewSkinChanged(window!!.decorView)
                super.show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This FrameLayout serves only as the parent for resolving the inflated root's layout
        // params and is never attached, since attachToRoot is false.
        val container = FrameLayout(requireContext())
        // requestFeature must run before the dialog is given its content view (right after this
        // view is created). Calling it after the content is added throws.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.trade_dialog_order_confirm, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        loadingAnimator?.cancel()
        viewCache.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each known operationType sets the button text and colour and the success message; other
        // values keep the layout defaults, and orderOperator is read only for make.
        if (operationType == "make") {
            // A "B" operator gets the colour the stock helper returns for 1, and every other
            // operator gets the colour it returns for -1.
            when (orderOperator) {
                "B" -> {
                    (findCachedView(R.id.tv_operator) as RoundTextView).setText(R.string.trade_confirm_buy)
                    (findCachedView(R.id.tv_operator) as RoundTextView).delegate.setBackgroundColor(StockColorUtil.getChangeTextColor(1, requireContext()))
                }
                else -> {
                    (findCachedView(R.id.tv_operator) as RoundTextView).setText(R.string.trade_confirm_sell)
                    (findCachedView(R.id.tv_operator) as RoundTextView).delegate.setBackgroundColor(StockColorUtil.getChangeTextColor(-1, requireContext()))
                }
            }
            successMessage = getString(R.string.trade_order_acknowledgement_success)
        } else if (operationType == "cancel") {
            (findCachedView(R.id.tv_operator) as RoundTextView).setText(R.string.trade_order_confirm_cancel)
            (findCachedView(R.id.tv_operator) as RoundTextView).delegate.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.resource_color_brand_blue_49b7ff))
            (findCachedView(R.id.tv_loading_tips) as TextView).text = getString(R.string.trade_order_cancel_acknowledgement_loading)
            successMessage = getString(R.string.trade_order_cancel_success)
        } else if (operationType == "amend") {
            (findCachedView(R.id.tv_operator) as RoundTextView).setText(R.string.trade_confirm_amend)
            (findCachedView(R.id.tv_operator) as RoundTextView).delegate.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.resource_color_brand_blue_49b7ff))
            successMessage = getString(R.string.trade_order_amend_success)
        }
        (findCachedView(R.id.rv_info_list) as RecyclerView).layoutManager = LinearLayoutManager(context)
        // The adapter is built over the items list itself, so later changes to items appear after
        // a notify call.
        adapter = MultiTypeAdapter(items, 6).apply {
            // Binders get a weak reference, so they do not keep the activity reachable after it is
            // destroyed.
            val activity = WeakReference(requireActivity())
            register(OrderMeta::class.java, OrderConfirmValueViewBinder(activity))
            register(TitleItem::class.java, CancelOrderTitleViewBinder(activity))
            register(OrderInfoItem::class.java, OrderConfirmInfoViewBinder(activity))
            // Generic types are erased at runtime, so any List element in items is drawn by the
            // fee container binder, whatever the list holds.
            register(List::class.java as Class<List<FeeItem>>, OrderConfirmFeeContainerViewBinder(activity))
            register(HintItem::class.java, OrderConfirmHintViewBinder(activity) {
                this@OrderConfirmDialog.dismiss()
            })
        }
        (findCachedView(R.id.rv_info_list) as RecyclerView).adapter = adapter
        adapter.notifyDataSetChanged()
        // Showing the child for the current state means a view recreated during loading or success
        // reopens on that panel.
        findCachedView(R.id.vf_dialog_container)?.let { it as ViewFlipper }
            ?.let { it.displayedChild = state }
        (findCachedView(R.id.iv_close) as ImageView).setOnClickListener(DialogButtonListener(this@OrderConfirmDialog, 0))
        // The order button submits through orderRequester with this dialog's order type.
        (findCachedView(R.id.tv_operator) as RoundTextView).setOnClickListener(app.ui.click.ClickDispatcher(this, 14))
        (findCachedView(R.id.tv_success_confirm) as RoundTextView).setOnClickListener {
            // This handler only notifies confirmListener; it does not dismiss the dialog.
            confirmListener?.onConfirmed()
        }
        (findCachedView(R.id.tv_back_et_net) as RoundTextView).setOnClickListener(DialogButtonListener(this@OrderConfirmDialog, 1))
    }

    interface OrderConfirmListener {
        fun onConfirmed()
    }

    interface OrderRequestProvider {
        fun submitOrder(orderType: String): Disposable
    }

    /**
     * Invoked by DialogButtonListener in its non-zero mode just before that listener dismisses the
     * dialog.
     */
    interface OnCloseListener {
        fun onClose()
    }
}
