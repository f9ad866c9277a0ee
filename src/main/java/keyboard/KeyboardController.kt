/*
 * Serves two roles depending on the constructor. Built from a Context, it owns a letter security
 * Keyboard and flips its letter keys between cases. Built from a MarketIndexActivity, it issues
 * quote and K-line requests. The host field holds whichever object was given, so getKeyboard and
 * toggleShift work only on the Context form, and loadKLine only on the activity form; the wrong
 * form fails on a cast. The shifted flag is also written directly by CheckedChangeHandler.
 */
package keyboard

import android.content.Context
import android.inputmethodservice.Keyboard
import androidx.core.content.ContextCompat
import app.barcode.ActionDispatcher
import app.barcode.DataMatrixWriter
import cn.belnorex.graph.helper.AnimationCallback
import cn.belnorex.logger.Logs
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler
import com.symetor.asia.market.stock.MarketIndexActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.network.model.market.MarketIndexQuotesReq
import com.symetor.asia.network.model.market.StockKLineReq
import com.symetor.asia.watchlist.helper.DividendErrorCallback
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistCallbacks
import io.reactivex.internal.operators.single.SingleDoOnSubscribe
import renvonex.KLineResponseHandler
import renvonex.MarketRequestCallback

class KeyboardController : KeyboardHost {
    /**
     * Holds the new case after each toggleShift. toggleShift flips it first and derives the
     * direction of the code change from the flipped value.
     */
    var shifted: Boolean = false
    /**
     * Set only by the Context constructor. toggleShift casts it to Context to load the shift
     * icons, so it must be non-null there.
     */
    var context: Any? = null

    // Holds the security keyboard when built from a context, or the activity when built from a MarketIndexActivity
    val host: Any

    constructor(context: Context) {
        this.context = context
        host = Keyboard(context, cn.belnorex.ui.core.R.xml.ui_core_keyboard_security_letter)
    }

    constructor(activity: MarketIndexActivity) {
        host = activity
    }

    override fun getKeyboard(): Keyboard = host as Keyboard

    override fun toggleShift() {
        val ctx = context as Context

        shifted = !shifted
        val keyboard = host as Keyboard
        keyboard.setShifted(shifted)

        // Only keys whose first code is an ASCII letter are remapped, and every code of such a key
        // moves by 32, the ASCII case distance. For example, 'a' (97) becomes 'A' (65) when
        // shifting up, and returns to 97 when shifting down. The label ends up as the character of
        // the last code.
        keyboard.keys
            .filter { key -> key.codes.first().toChar().toString().matches(Regex("[a-zA-Z]")) }
            .forEach { key ->
                key.codes.forEachIndexed { i, code ->
                    val newCode = if (shifted) code - 32 else code + 32
                    key.codes[i] = newCode
                    key.label = newCode.toChar().toString()
                }
            }

        // The shift key's icon is swapped so it shows the state just set.
        val shiftKey = keyboard.keys[keyboard.shiftKeyIndex]
        shiftKey.icon = if (shifted) {
            ContextCompat.getDrawable(ctx, cn.belnorex.ui.core.R.drawable.ui_core_ic_keyboard_shift_upper)
        } else {
            ContextCompat.getDrawable(ctx, cn.belnorex.ui.core.R.drawable.ui_core_ic_keyboard_shift_lower)
        }
    }

    fun loadQuotes(
        journalId: Int,
        marketCode: String,
        stockCode: String,
        dataIndex: String?,
        isContinuous: Boolean
    ) {
        // Asks for one K line. Constituents are sent only when dataIndex is non-null, and the
        // logout flag follows MarketUtils.isNotVip().
        val request = MarketIndexQuotesReq().apply {
            setMarketCode(marketCode)
            setStockCode(stockCode)
            setGraphTabIndex(DataMatrixWriter.mapModeToCode(journalId).toString())
            setKLineNum("1")
            setClick(isContinuous)
            setLoginOut(MarketUtils.isNotVip())
            dataIndex?.let { setConstituents(it) }
        }

        // Error and success side-effect hooks are attached, then MarketRequestCallback with id 0
        // logs the index-detail start on subscription. Results go to BriefResultHandler and errors
        // to DividendErrorCallback, and both receive this controller.
        val source = DataMatrixWriter.queryIndexDetail(request.query)
        val mapped = source.doOnError(WatchlistCallbacks(5))
        val transformed = mapped.doOnSuccess(com.umeng.commonsdk.RequestLogCallbacks(3))
        val singleQuotesResult = SingleDoOnSubscribe(transformed, MarketRequestCallback(marketCode, stockCode, 0))

        singleQuotesResult.subscribe(
            BriefResultHandler(this, marketCode, 6),
            DividendErrorCallback(this, 6)
        )
    }

    fun loadKLine(
            marketCode: String,
            stockCode: String,
            stockType: String,
            journalId: Int,
            requestId: Int,
            querySource: String? = null,
            callback: AnimationCallback? = null
        ) {
            // A negative mode means journalId has no K-line type, so the request is dropped after
            // logging.
            val graphKType = DataMatrixWriter.validateMode(journalId)
            if (graphKType < 0) {
                Logs.error("unsupported operation for getKLine, type = $graphKType,graphType = $journalId")
                return
            }

            val request = StockKLineReq().setMarketCode(marketCode).setStockCode(stockCode).setStockType(stockType)
                .setGraphKType(graphKType.toString()).setKLineNum("200")

            // In extended mode the security code is formatted with 0 instead of requestId. When
            // formatting yields null, graphRight stays unset.
            val queryType = if (DataMatrixWriter.isExtendedMode(journalId)) 0 else requestId
            val securityCodeStr = DataMatrixWriter.formatSecurityCode(queryType, stockType)
            securityCodeStr?.let { request.setGraphRight(it) }

            querySource?.let { request.setGraphEnd(it) }

            val activity = host as MarketIndexActivity

            val query = DataMatrixWriter.queryPrices(request.query)

            val disposable = query
                .subscribe(
                    KLineResponseHandler(this, marketCode, stockType, journalId, requestId, callback),
                    ActionDispatcher(callback, 26)
                )

            // The subscription joins the activity's destroyDisposables, so it is held by the
            // activity rather than by this controller.
            activity.destroyDisposables.addAll(disposable)
        }
}
