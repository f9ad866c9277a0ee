/*
 * Shows the holding of one stock for the current trade account in the quick-trade panel: the held
 * quantity and its market value, or a loading, failed or empty state. While the page is resumed,
 * the container view model feeds in the stock and the account, and each non-null account makes
 * requestPortfolio ask PortfolioShortcutViewModel for the holding of stockCode in market. Results
 * come back through holdingLiveData. They are dropped unless they belong to the container's
 * current account, and otherwise switch between the status layout and the holding layout. The
 * observing flag, set in resume() and cleared in pause(), gates every request.
 */
package com.symetor.asia.trade.shortcut.portfolio

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import cn.belnorex.logger.Logs
import cn.belnorex.ui.core.FailedLoadingEmptyLayout
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.base.skin.SkinManager
import com.symetor.asia.base.skin.model.SkinAttrType
import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.model.TradeAccountBean
import com.symetor.asia.middleware.model.StockTradeShortcutModel
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.trade.shortcut.order.OrderShortCutCallback
import app.dispatch.ClickDispatcher
import com.symetor.asia.resource.helper.StatusUiHelper
import com.symetor.asia.trade.R
import com.symetor.asia.trade.shortcut.ShortcutPage
import com.symetor.asia.trade.shortcut.TradeShortcutContainer
import com.symetor.asia.trade.shortcut.TradeShortcutContainerViewModel
import app.hex.NumberFormatUtils
import com.symetor.asia.base.skin.model.createSkinView
import theme.ThemeColors
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

class PortfolioView(
    val activity: BaseActivity,
    val tradeAccountViewModel: SwitchAccountViewModel,
    val listener: TradeShortcutContainer.LoadingListener?
) : LinearLayout(activity), ShortcutPage {
    /**
     * Filled lazily by findViewCached so the many casts below do not repeat findViewById.
     */
    val viewCache = mutableMapOf<Int, View>()

    /**
     * Stays NaN until a price arrives; while it is NaN, updateAmountViews shows "--" as the market
     * value.
     */
    var price = Double.NaN
    var market = ""
    var stockCode = ""
    var currency = ""
    /**
     * Text of the held quantity, shown unchanged in tv_amount; the numeric quantity below is what
     * the market value uses.
     */
    var totalAmount: String = ""
    var quantity: Long = 0L
    /**
     * True only between resume() and pause(); requestPortfolio returns at once while it is false.
     */
    var observing = false
    val containerViewModel: TradeShortcutContainerViewModel by lazy(PortfolioViewContainerViewModel(this))

    override fun getView(): View = this

    /**
     * Only found views are stored; a lookup that returns null is not cached, so it is searched
     * again on the next call.
     */
    fun findViewCached(id: Int): View? {
        return viewCache[id] ?: findViewById<View?>(id)?.also { viewCache[id] = it }
    }

    /**
     * Scoped to the activity, so every PortfolioView in the same activity shares one instance and
     * its holdingLiveData, which is why results are matched by account number.
     */
    val viewModel: PortfolioShortcutViewModel by lazy {
        ViewModelProviders.of(activity).get(
            PortfolioShortcutViewModel::class.java
        )
    }

    init {
        // Inflated into this layout itself, so parentView is this view; the skin is applied to it
        // once the status views are set up.
        val parentView = inflate(context, R.layout.trade_layout_holding_shortcut, this)
        // Inflated without a parent because it is handed to setFailedView below rather than
        // attached here.
        val failedView = LayoutInflater.from(context).inflate(R.layout.resource_layout_failed, null)
        (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).setFailedView(failedView)
        (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).setLoadingView(
            StatusUiHelper.createLoadingView(
                context,
                ThemeColors.loadingColor(),
                12
            )
        )
        (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).setEmptyView(
            StatusUiHelper.createEmptyView(
                context,
                R.string.resource_text_no_record,
                56,
                "resource_skin_color_base1_ff"
            )
        )
        // The failed view's background is tied to the skin attribute and registered with
        // SkinManager under the hosting activity.
        val skinView = (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).getFailedView().createSkinView(
            SkinAttrType.BACKGROUND,
            "resource_skin_color_base1_ff"
        )
        (context as? BaseActivity)?.let {
            SkinManager.registerSkinView(it, skinView)
        }
        (context as? BaseActivity)?.onTargetViewSkinChanged(parentView)
        (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).bindReloadClick(
            R.id.rtv_retry,
            OrderShortCutCallback(this, 1))
        findViewCached(R.id.tv_portfolio_stock_gain)!!.setOnClickListener(PortfolioClickListener(this))
        (findViewCached(R.id.tv_check_all_portfolio) as TextView).setOnClickListener(ClickDispatcher(this, 23))
        // Emits the account number together with the holding state loaded for it
        viewModel.holdingLiveData.observe(activity, Observer { (accountNum, holding) ->
            if (containerViewModel.currentTradeAccount?.accountNum != accountNum || holding == null) return@Observer
            // Reached only for the container's current account and a non-null holding, so answers
            // for an account switched away from are dropped; a status other than 0 to 3 changes
            // nothing.
            when (holding.status) {
                // loading
                0 -> {
                    Logs.facade.info("PortfolioView show loading view")
                    (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).visibility =
                        View.VISIBLE
                    (findViewCached(R.id.cl_holding_shortcut) as ConstraintLayout).visibility = View.GONE
                    (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showLoading()
                    // The listener hears true only in this branch; the failed, empty and success
                    // branches all report false.
                    listener?.onLoadingChanged(true)
                }

                // failed
                1 -> {
                    Logs.facade.info("PortfolioView show failed view")
                    (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).visibility =
                        View.VISIBLE
                    (findViewCached(R.id.cl_holding_shortcut) as ConstraintLayout).visibility = View.GONE
                    (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showFailed()
                    listener?.onLoadingChanged(false)
                }

                // empty
                3 -> {
                    Logs.facade.info("PortfolioView show empty view")
                    (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).visibility =
                        View.VISIBLE
                    (findViewCached(R.id.cl_holding_shortcut) as ConstraintLayout).visibility = View.GONE
                    (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).showEmpty()
                    listener?.onLoadingChanged(false)
                }

                // success
                2 -> {
                    listener?.onLoadingChanged(false)
                    (findViewCached(R.id.failed_loading_empty_layout) as FailedLoadingEmptyLayout).visibility =
                        View.GONE
                    (findViewCached(R.id.cl_holding_shortcut) as ConstraintLayout).visibility = View.VISIBLE
                    // Fields are stored first because updateAmountViews reads them rather than the
                    // holding.
                    currency = holding.currency
                    totalAmount = holding.quantity
                    // parsedQuantity is the number multiplied by the price; the text quantity
                    // above is only displayed.
                    quantity = holding.parsedQuantity
                    updateAmountViews()
                }
            }
        })
    }

    fun requestPortfolio() {
        if (!observing) return
        // With no current account nothing is requested and the views keep their last state.
        val tradeAccount = tradeAccountViewModel.resolveCurrentTradeAccount() ?: return
        val accountNum = tradeAccount.accountNum
        val disposable = viewModel.observeHolding(
            accountId = accountNum,
            stockCode = stockCode,
            marketCode = market,
            onError = PortfolioViewRequestErrorHandler(this)
        )
        // The subscription is owned by the activity's destroyDisposables, not by this view, so
        // pause() does not dispose it.
        activity.destroyDisposables.add(disposable)
    }

    /**
     * Example: price 12.5 and quantity 200 with currency HKD give "HKD " followed by
     * formatValue(2500.0), shown with two decimals.
     */
    fun updateAmountViews() {
        (findViewCached(R.id.tv_amount) as TextView).text = totalAmount
        if (price.isNaN()) {
            (findViewCached(R.id.tv_market_value) as TextView).text = "--"
        } else {
            (findViewCached(R.id.tv_market_value) as TextView).text = String.format(
                "%s %s", currency, formatValue(price * quantity)
            )
        }
    }

    // Two decimals, rounded half up; "--" when the value is not a finite number
    fun formatValue(value: Double): String {
        // BigDecimal.valueOf throws NumberFormatException for NaN or infinity; that becomes null
        // and then "--".
        val decimal = try {
            // valueOf goes through the double's shortest decimal text, so 1.005 stays 1.005 and
            // HALF_UP yields 1.01.
            BigDecimal.valueOf(value)
        } catch (e: NumberFormatException) {
            null
        } ?: return "--"
        val format = DecimalFormat(NumberFormatUtils.buildPattern(2))
        // No plus sign for positive values; for example, -3.456 is shown as -3.46.
        format.positivePrefix = ""
        format.negativePrefix = "-"
        format.roundingMode = RoundingMode.HALF_UP
        return format.format(decimal)
    }

    val stockModelObserver = Observer<StockTradeShortcutModel> {
        // The stock's market, code and price go to the view and the amounts are redrawn.
        ViewModelObserver(this, 12).onChanged(it)
    }

    /**
     * The delivered account only triggers the request; requestPortfolio looks the account up again
     * from tradeAccountViewModel.
     */
    val accountObserver = Observer<TradeAccountBean?> { tradeAccount ->
        tradeAccount ?: return@Observer
        requestPortfolio()
    }

    override fun release() {
        // Does anything only while observing is still true.
        requestPortfolio()
    }

    /**
     * After this no account callback can start a request, but the holdingLiveData observer from
     * init stays registered.
     */
    override fun pause() {
        containerViewModel.removeStockModelObserver(stockModelObserver)
        containerViewModel.removeCurrentTradeAccountObserver(accountObserver)
        observing = false
    }

    override fun resume() {
        // Set before the observers, whose current stock and account arrive at once.
        observing = true
        // Stock before account, so market and stockCode are already set when the account observer
        // triggers requestPortfolio.
        containerViewModel.observerStockModel(activity, stockModelObserver)
        containerViewModel.observerCurrentTradeAccount(activity, accountObserver)

    }

    override fun refresh() {
    }
}
