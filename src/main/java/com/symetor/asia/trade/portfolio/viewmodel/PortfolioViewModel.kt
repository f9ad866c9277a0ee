/*
 * Builds and holds the holdings screen's content and publishes each part through its own LiveData:
 * a preview block, a group of function shortcuts, an optional cost-and-profit item, four market
 * sections (HK, SH, SZ, US) and a delay footer. initData seeds these objects once at construction,
 * and later updates change the same section and preview instances in place before re-setting them.
 * getPortfolioData asks the route-provided PortfolioContract to refresh, and moves the page status
 * through Loading, Success or Failed. The provider pushes holdings maps and account capital to the
 * two observer fields once observerPortfolioCenterMap and observerPortfolioCenterSettleAcc have
 * registered them. The companion handlers drop pushes for any account other than the current one
 * and pass the rest to updatePortfolioMarketModel or the preview. Selection of one HK or SH
 * holding is toggled by updatePortfolioOperation and carried across refreshes.
 */
package com.symetor.asia.trade.portfolio.viewmodel

import android.app.Application

import androidx.annotation.Keep
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import cn.belnorex.logger.Logs

import app.model.PortfolioContract
import app.widget.AppLanguage
import app.hex.StringUtils

import com.symetor.asia.middleware.core.SwitchAccountViewModel
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.middleware.model.AccountCapital
import com.symetor.asia.middleware.model.DelayBottomItem
import com.symetor.asia.middleware.model.PortfolioMarketBean
import com.symetor.asia.middleware.model.PortfolioStockBean
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.middleware.model.StatusData
import com.symetor.asia.middleware.model.StockBaseBean
import com.symetor.asia.middleware.model.TradeAccountType
import com.symetor.asia.middleware.router.internal.RouteManager
import com.symetor.asia.trade.R
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModel
import portfolio.FunctionGroup
import portfolio.MarketSection
import portfolio.PortfolioFunctionItem
import portfolio.PortfolioOperation
import portfolio.PortfolioStockGainItem
import portfolio.PreviewData
import portfolio.PortfolioOperationListener

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.EmptyDisposable

import java.util.ArrayList

import kotlin.math.max

@Keep
class PortfolioViewModel(
    application: Application, tradeViewModel: SwitchAccountViewModel
) : BaseTradeViewModel(application, tradeViewModel), PortfolioOperationListener {

    /**
     *  持仓页面的内容数据
     */
    val portfolioContentData = MutableLiveData<List<Any?>>()

    /**
     * The JvmName keeps this getter's JVM signature apart from the getPortfolioContentList()
     * function below, which would otherwise clash. This returns the raw list, including market
     * sections that have no stocks.
     */
    @get:JvmName("getPortfolioContentValue")
    val portfolioContentList: List<Any?>?
        get() = portfolioContentData.value

    /**
     * 持仓页面的预览数据
     */
    val portfolioPreviewViewData = MutableLiveData<PreviewData>()

    /**
     *  持仓页面的功能数据
     */
    val portfolioFunctionData = MutableLiveData<FunctionGroup>()

    /**
     *  持仓页面的数据
     */
    val portfolioStockGainData = MutableLiveData<PortfolioStockGainItem>()

    /**
     * 持仓页面的港股数据
     */
    val hkMarketData = MutableLiveData<MarketSection>()

    /**
     * 持仓页面的A股数据
     */
    val cnMarketData = MutableLiveData<MarketSection>()

    /**
     * 持仓页面的深市数据
     */
    val szMarketData = MutableLiveData<MarketSection>()

    /**
     * 持仓页面的美股数据
     */
    val usMarketData = MutableLiveData<MarketSection>()

    /**
     * 是否展示报价 和 是否延时的： 刷新持仓页的报价时效性，
     * first:展示报价
     * second:是否延时
     */
    val showQuoteAndIsDelayLiveData: MutableLiveData<Pair<Boolean, Boolean>> =
        MutableLiveData()

    /**
     * Runs at this point in declaration order, before portfolioMapProvider and the two observers
     * below are assigned, so initData may only use the LiveData fields declared above it.
     */
    init {
        initData()
    }

    /**
     * The cast runs during construction, so the view model cannot be created if the route lookup
     * does not yield a PortfolioContract.
     */
    val portfolioMapProvider: PortfolioContract =
        RouteManager.getProvider("/trade/provider/PortfolioListService") as PortfolioContract

    /**
     * Kept as a field so the same instance is handed to the provider. The map's keys are read as
     * "hk", "sh", "sz" and "us" in updatePortfolioMarketModel.
     */
    val portfolioMapObserver: Observer<Pair<String, Map<String, PortfolioMarketBean>>> =
        Observer { pair ->
            onPortfolioMapChanged(tradeViewModel, this, pair)
        }

    /**
     * Capital pushes carry the account number first, and the handler filters on it.
     */
    val accountCapitalObserver: Observer<Pair<String, AccountCapital>> =
        Observer { pair ->
            onAccountCapitalChanged(tradeViewModel, this, pair)
        }

    /**
     * Scans sections in list order and their stocks in order, and returns the section's market
     * with the first selected stock code, e.g. ("HK", code). The inner return leaves the whole
     * function, while return@forEach only skips a section whose stocks are null. The result is
     * null when nothing is selected.
     */
    fun getMarketStockOperation(portfolioMarketModelList: List<MarketSection?>): Pair<String, String>? {
        portfolioMarketModelList.forEach {
            if (it?.stocks == null) {
                return@forEach
            }
            it.stocks.forEach { h ->
                if (h.selected) {
                    return Pair(it.market, h.stockCode)
                }
            }
        }
        return null
    }

    /**
     * Builds one row per bean, in input order, with selected always false. The name is picked by
     * app language: English, then simplified Chinese, then traditional Chinese, otherwise an empty
     * string. It is used for SZ and US, so these sections never keep a selection.
     */
    fun transformStockInfo(stockList: List<PortfolioStockBean>): List<PortfolioOperation> {
        val stockOperationList: MutableList<PortfolioOperation> =
            ArrayList(stockList.size)
        stockList.forEach {
            val baseBean: StockBaseBean = it.baseBean
            stockOperationList.add(
                PortfolioOperation(
                    it.isDelay,
                    baseBean.marketType,
                    if (AppLanguage.isEnglish()) baseBean.englishName else if (AppLanguage.isSimplifiedChinese()) baseBean.chineseName else if (AppLanguage.isTraditionalChinese()) baseBean.traditionalName else "",
                    baseBean.stockCode,
                    it.stockPortfolioNumber,
                    it.stockPrice,
                    it.stockPortfolioValue,
                    baseBean.stockType,
                    false,
                    it.currency
                )
            )
        }
        return stockOperationList
    }

    /**
     * Reuses the current section objects and changes them in place, falling back to new empty ones
     * when a LiveData has no value. The selected holding is read from the HK and SH sections
     * before their stocks are replaced, so the tapped row stays highlighted after a refresh.
     * Because setValue is used, this must run on the main thread.
     */
    fun updatePortfolioMarketModel(portfolioMap: Map<String, PortfolioMarketBean>) {
        val portfolioMarketHkModel =
            if (hkMarketData.value != null) hkMarketData.value!! else MarketSection(
                "HK",
                emptyList()
            )
        val portfolioMarketCnModel =
            if (cnMarketData.value != null) cnMarketData.value!! else MarketSection(
                "SH",
                emptyList()
            )
        val portfolioMarketSzModel =
            if (szMarketData.value != null) szMarketData.value!! else MarketSection(
                "SZ",
                emptyList()
            )
        val portfolioMarketUsModel =
            if (usMarketData.value != null) usMarketData.value!! else MarketSection(
                "US",
                emptyList()
            )

        /**
         *  需要展示选中状态的持仓
         */
        val showOperationModel =
            getMarketStockOperation(
                listOf(
                    portfolioMarketHkModel, portfolioMarketCnModel
                )
            )

        // A market missing from the map yields an empty list, so that section gets no stocks and
        // getPortfolioContentList hides it.
        val stockList_HK = portfolioMap["hk"]?.stockBeanList ?: ArrayList<PortfolioStockBean>()
        val stockList_SH = portfolioMap["sh"]?.stockBeanList ?: ArrayList<PortfolioStockBean>()
        val stockList_SZ = portfolioMap["sz"]?.stockBeanList ?: ArrayList<PortfolioStockBean>()
        val stockList_US = portfolioMap["us"]?.stockBeanList ?: ArrayList<PortfolioStockBean>()

        /**
         * 香港 港元模型
         */
        val operationHkList = updateStockInfo(stockList_HK, showOperationModel)

        // hasSelected is only set to true here and is not cleared when the HK list later becomes
        // empty.
        if (operationHkList.isNotEmpty()) {
            portfolioMarketHkModel.hasSelected = true
        }

        portfolioMarketHkModel.stocks = operationHkList
        // 报价时间
        portfolioMap["hk"]?.let {
            // Keeps the newer of the two times, so the time never moves backwards: stored 1000
            // with incoming 900 stays 1000.
            portfolioMarketHkModel.quoteTime = max(it.currQuoteTime, portfolioMarketHkModel.quoteTime)
        }

        /**
         *  上海人民币模型
         */
        val operationShList = updateStockInfo(stockList_SH, showOperationModel)
        portfolioMarketCnModel.stocks = operationShList
        portfolioMap["sh"]?.let {
            // Same max rule as HK; the SZ and US sections get no quote time from this method.
            portfolioMarketCnModel.quoteTime = max(it.currQuoteTime, portfolioMarketCnModel.quoteTime)
        }

        /**
         *  深圳人民币模型
         */
        portfolioMarketSzModel.stocks = transformStockInfo(stockList_SZ)

        /**
         * 美国 美元模型
         */
        portfolioMarketUsModel.stocks = transformStockInfo(stockList_US)

        // These sections are published before marketValue is assigned below. Observers notified
        // now see the old value until the same objects are read again.
        cnMarketData.value = portfolioMarketCnModel
        szMarketData.value = portfolioMarketSzModel
        usMarketData.value = portfolioMarketUsModel
        hkMarketData.value = portfolioMarketHkModel

        //更新港股市值
        portfolioMarketHkModel.marketValue = portfolioMap["hk"]?.portfolioMarketValue ?: ""
        //更新沪股市值
        portfolioMarketCnModel.marketValue = portfolioMap["sh"]?.portfolioMarketValue ?: ""

        //更新市值和报价时效性
        val previewData = portfolioPreviewViewData.value

        // initData always sets the preview, so this is normally non-null. Both market value and
        // market time are taken from the HK entry only.
        if (previewData != null) {
            // 更新市值
            previewData.marketValue = portfolioMarketHkModel.marketValue
            // 更新报价表效性
            previewData.marketTime = portfolioMap["hk"]?.portfolioMarketTime ?: ""

            portfolioPreviewViewData.value = previewData
        }

        // 更新持仓列表刷新的状态
        // 判断是否有持仓延时的数据 只要有一条持仓 是延时的 底部免责信息就展示延时
        val stockList = ArrayList<PortfolioStockBean>()
        // Flattens every entry in the map, not just the four known keys. For example, three
        // holdings with one delayed gives (true, true), and an empty map gives (false, false),
        // which drives the footer's quote and delay text.
        portfolioMap.forEach {
            stockList.addAll(it.value.stockBeanList)
        }
        val delayItem = stockList.find { stock -> stock.isDelay }
        showQuoteAndIsDelayLiveData.value = Pair(stockList.isNotEmpty(),  delayItem != null)
    }

    /**
     * Same mapping as transformStockInfo, except that a row is marked selected only when both its
     * market type and code match the pair from getMarketStockOperation. A null pair selects
     * nothing. The parameter name says HK, but the SH list is passed through here too.
     */
    fun updateStockInfo(
        stockListHK: List<PortfolioStockBean>, showOperationModel: Pair<String, String>?
    ): List<PortfolioOperation> {
        val stockMarketType = showOperationModel?.first
        val stockCode = showOperationModel?.second
        val stockOperationList: MutableList<PortfolioOperation> =
            ArrayList()
        stockListHK.forEach {
            val baseBean: StockBaseBean = it.baseBean
            stockOperationList.add(
                PortfolioOperation(
                    it.isDelay,
                    baseBean.marketType,
                    if (AppLanguage.isEnglish()) baseBean.englishName else if (AppLanguage.isSimplifiedChinese()) baseBean.chineseName else if (AppLanguage.isTraditionalChinese()) baseBean.traditionalName else "",
                    baseBean.stockCode,
                    it.stockPortfolioNumber,
                    it.stockPrice,
                    it.stockPortfolioValue,
                    baseBean.stockType,
                    stockMarketType != null && stockCode != null && stockMarketType == baseBean.marketType && stockCode == baseBean.stockCode,
                    it.currency
                )
            )
        }
        return stockOperationList
    }

    /**
     *  持仓页面 获取持仓的内容model
     */
    fun getPortfolioContentList(): List<Any?>? {
        // Returns a new list without the empty market sections, keeping every other item, nulls
        // included, and returns null if nothing was ever set. The sections in this list are the
        // same objects that updatePortfolioMarketModel changes in place, so the filter sees
        // current stocks even though portfolioContentData itself is not re-set.
        val list = portfolioContentData.value
        if (list != null) {
            val filterList: MutableList<Any?> = ArrayList()
            list.forEach {
                if (it is MarketSection && it.stocks.isEmpty()) {
                } else {
                    filterList.add(it)
                }
            }
            return filterList
        }
        return null
    }

    /**
     *    获取持仓数据
     * @param isSilent 是否静默刷新
     * @param isClick 是否用户点击
     * @param onError 失败事件
     *
     */
    fun getPortfolioData(
        isSilent: Boolean,
        isClick: Boolean,
        onError: (Throwable) -> Unit
    ): Disposable {
        // The account is read once here, so the branches below all judge the same value.
        val currentTradeAccount = currentTradeAccount
        return when {
            // With no account there is nothing to request. The page is marked Success, and an
            // empty disposable is returned so callers can still dispose uniformly.
            currentTradeAccount == null -> {
                // 请求持仓前获取中间件的账号列表失败，无账号数据，直接更新页面状态，不影响下一步请求
                updatePageStatus(Status.Success)
                EmptyDisposable.INSTANCE
            }
            // A silent refresh leaves page status alone. onErrorReturn turns a failure into Unit,
            // so a failed silent refresh ends quietly.
            isSilent -> portfolioMapProvider.requestRefresh(tradeViewModel.currentAccountNum)
                .onErrorReturn { ignoreError(it) }
                .subscribe({ consumeResult(it) }, { logPortfolioError(it) })

            else -> {
                // Loading is set first and is replaced by Success or Failed in the companion
                // handlers. onError goes to the provider and is also invoked by
                // onPortfolioDataFailed.
                updatePageStatus(Status.Loading)
                portfolioMapProvider.refreshPortfolio(
                    AccountManager.instance.accountProvider.getSessionId(),
                    currentTradeAccount,
                    isClick,
                    onError
                ).subscribe(
                    { onPortfolioDataLoaded(this, it) },
                    { onPortfolioDataFailed(this, onError, it) }
                )
            }
        }
    }

    /**
     * Builds the default content in a fixed order: preview, functions, optional gain item, HK, SH,
     * SZ, US and footer. Each item is put in the list and in its own LiveData as the same
     * instance, which is why later in-place changes show through both.
     */
    fun initData() {
        val contentList = mutableListOf<Any>()
        contentList.add(PreviewData())
        val functionModelList =
            listOf(
                PortfolioFunctionItem(
                    R.string.trade_fund_transfer,
                    R.drawable.resource_fund_transfer,
                    "ccba://react?component=TransferAccount&params=%7bformDetail%3atrue%7d"
                ), PortfolioFunctionItem(
                    R.string.trade_ipo,
                    R.drawable.resource_ipo,
                    "ccba://react?component=IpoCenter"
                ), PortfolioFunctionItem(
                    R.string.trade_corporate_action,
                    R.drawable.resource_corporate,
                    "ccba://react?component=CompanyActionIndex"
                ), PortfolioFunctionItem(
                    R.string.trade_statement,
                    R.drawable.resource_statement,
                    "ccba://react?component=ElectronicBill"
                ))
        // Each function item pairs a string resource, a drawable and a route string opened when it
        // is chosen.
        contentList.add(FunctionGroup(functionModelList))

        val costAndProfitUrl = StringUtils.toStringOrEmpty(
            ServerConfig.getInstance().costAndProfitUrl
        )

        // The gain item exists only when the configured cost-and-profit URL is non-empty.
        // Otherwise no item or LiveData value is created for it.
        val gainItem: PortfolioStockGainItem? =
            if (costAndProfitUrl.isNotEmpty())
                PortfolioStockGainItem(StringUtils.toStringOrEmpty(ServerConfig.getInstance().costAndProfitUrl))
            else null
        gainItem?.let {
            contentList.add(it)
        }
        contentList.add(MarketSection("HK", emptyList()))
        contentList.add(MarketSection("SH", emptyList()))
        contentList.add(MarketSection("SZ", emptyList()))
        contentList.add(MarketSection("US", emptyList()))
        contentList.add(DelayBottomItem())

        // The whole list is published before the per-type LiveData are filled from the same
        // instances.
        portfolioContentData.value = contentList
        contentList.forEach {
            // DelayBottomItem matches no branch and has no LiveData of its own. Sections with an
            // unknown market are skipped.
            when (it) {
                is PreviewData -> portfolioPreviewViewData.value = it
                is FunctionGroup -> portfolioFunctionData.value = it
                is PortfolioStockGainItem -> portfolioStockGainData.value = it
                is MarketSection -> when (it.market) {
                    "HK" -> hkMarketData.value = it
                    "SH" -> cnMarketData.value = it
                    "SZ" -> szMarketData.value = it
                    "US" -> usMarketData.value = it
                    else -> {
                    }
                }
            }
        }
    }

    /**
     *  持仓页面  获取持仓页面的中港美股数据数据
     */
    fun observePortfolioContentData(owner: LifecycleOwner, observer: Observer<in List<Any?>>) {
        // These observe helpers only forward to LiveData.observe, so delivery follows the owner's
        // lifecycle.
        portfolioContentData.observe(owner, observer)
    }

    /**
     *  持仓页面  获取持仓页面的A股数据
     */
    fun observePortfolioMarketCNData(owner: LifecycleOwner, observer: Observer<in MarketSection>) {
        cnMarketData.observe(owner, observer)


    }

    /**
     * 持仓页面  获取持仓页面的港股数据
     */
    fun observePortfolioMarketHKData(owner: LifecycleOwner, observer: Observer<in MarketSection>) {
        hkMarketData.observe(owner, observer)
    }

    /**
     * 持仓页面  获取持仓页面的深股数据
     */
    fun observePortfolioMarketSzData(owner: LifecycleOwner, observer: Observer<in MarketSection>) {
        szMarketData.observe(owner, observer)
    }

    /**
     * 持仓页面  获取持仓页面的美股数据
     */
    fun observePortfolioMarketUsData(owner: LifecycleOwner, observer: Observer<in MarketSection>) {
        usMarketData.observe(owner, observer)
    }

    /**
     * 持仓页面  获取持仓页面的预览数据
     */
    fun observePortfolioPreviewData(owner: LifecycleOwner, observer: Observer<in PreviewData>) {
        portfolioPreviewViewData.observe(owner, observer)
    }

    /**
     * 是否展示报价 和 是否延时的LiveData
     */
    fun observeShowQuoteAndIsDelayLiveData(
        owner: LifecycleOwner,
        observer: Observer<in Pair<Boolean, Boolean>>
    ) {
        showQuoteAndIsDelayLiveData.observe(owner, observer)
    }

    /**
     *  更新 持仓页面预览下中间件的 账户资金数据
     */
    fun observerPortfolioCenterSettleAcc(owner: LifecycleOwner) {
        // Capital reaches the preview only after this registration, through
        // onAccountCapitalChanged.
        portfolioMapProvider.observeCapital(owner, accountCapitalObserver)
    }

    /**
     *  更新 持仓页面列表数据
     */
    fun observerPortfolioCenterMap(owner: LifecycleOwner) {
        // Holdings reach the sections only after this registration, through onPortfolioMapChanged.
        portfolioMapProvider.observeMarketData(
            owner, portfolioMapObserver
        )
    }

    /**
     * Reads the tapped row's state before clearing, because the row may belong to the HK or SH
     * lists being cleared. Tapping a selected row leaves nothing selected, while tapping another
     * row moves the selection to it. Only HK and SH are cleared and re-set, so their observers are
     * notified even though the objects are the same.
     */
    override fun updatePortfolioOperation(stockModel: PortfolioOperation) {
        val wasSelected = stockModel.selected
        val portfolioMarketHkModel: MarketSection? = hkMarketData.value
        val portfolioMarketCnModel: MarketSection? = cnMarketData.value
        portfolioMarketHkModel?.stocks?.forEach {
            it.selected = false
        }
        portfolioMarketCnModel?.stocks?.forEach {
            it.selected = false
        }
        stockModel.selected = !wasSelected
        cnMarketData.value = portfolioMarketCnModel
        hkMarketData.value = portfolioMarketHkModel
    }

    /**
     * Handlers take the view model and account explicitly instead of capturing them.
     */
    companion object {
        fun consumeResult(result: Unit) {
        }

        @JvmStatic
        fun ignoreError(e: Throwable) {
        }

        fun onAccountCapitalChanged(
            tradeViewModel: SwitchAccountViewModel,
            viewModel: PortfolioViewModel,
            pair: Pair<String, AccountCapital>,
        ) {
            // Pushes for any other account number are dropped, e.g. late results that arrive after
            // the account has been switched.
            if (tradeViewModel.currentAccountNum == pair.first) {


                val accountCapital = pair.second

                val previewData = viewModel.portfolioPreviewViewData.value
                if (previewData != null) {
                    // 结算账户余额
                    previewData.settleAccBal = accountCapital.settleAccBal.rsSettleAccBal
                    previewData.settleAccBalRmb = accountCapital.settleAccBal.rsSettleAccBalRMB
                    // 总可提现金
                    previewData.marginAvailCash = accountCapital.marginAvailCash
                    // 是否孖展户
                    previewData.isMargin =
                        viewModel.currentTradeAccount?.accountType == TradeAccountType.Margin
                    // True when any trade entry settles in RMB, compared after uppercasing, so
                    // "rmb" also counts. A missing account or list gives false.
                    previewData.hasRmbCurrency =
                        viewModel.currentTradeAccount?.tradeList?.any { item -> item.settleAccountCurrency.uppercase() == "RMB" } == true

                    // Margin accounts show a single buying power and clear the second one. Other
                    // accounts show HK and SH buying power. An empty value is shown as "--".
                    if (viewModel.currentTradeAccount?.accountType == TradeAccountType.Margin) {
                        previewData.buyPower1 =
                            accountCapital.buyPower.marginBuyPower.ifEmpty { "--" }
                        previewData.buyPower2 = ""
                    } else {
                        previewData.buyPower1 =
                            accountCapital.buyPower.baseHkBuyPower.ifEmpty { "--" }
                        previewData.buyPower2 =
                            accountCapital.buyPower.baseShBuyPower.ifEmpty { "--" }
                    }
                    viewModel.portfolioPreviewViewData.value = previewData
                }
            }
        }

        fun onPortfolioMapChanged(
            tradeViewModel: SwitchAccountViewModel,
            viewModel: PortfolioViewModel,
            pair: Pair<String, Map<String, PortfolioMarketBean>>,
        ) {
            // Same account filter as for capital. Matching maps rebuild the market sections and
            // preview.
            if (tradeViewModel.currentAccountNum == pair.first) {
                viewModel.updatePortfolioMarketModel(pair.second)
            }
        }

        @JvmStatic
        fun logPortfolioError(e: Throwable) {
            // Logs the error with the message format shown.
            Logs.info("portfolio refresh failed, error = %s", e)
        }

        fun onPortfolioDataFailed(
            viewModel: PortfolioViewModel,
            onError: (Throwable) -> Unit,
            e: Throwable,
        ) {
            // The page is marked Failed before the caller's callback runs, so the callback sees
            // the failed status.
            viewModel.updatePageStatus(Status.Failed(e))
            onError.invoke(e)
        }

        fun onPortfolioDataLoaded(viewModel: PortfolioViewModel, data: StatusData) {
            // Marks Success whatever the StatusData holds. The sections themselves are filled
            // through the map observer, not here.
            viewModel.updatePageStatus(Status.Success)
        }
    }

}
