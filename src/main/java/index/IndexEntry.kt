package index

import android.view.View
import com.symetor.asia.resource.widget.stock.QuoteData

/**
 * One index card (name, price, change) above the watchlist or the market tab. selected marks the
 * card whose time-share graph is shown; a click runs actionListener.
 */
class IndexEntry(
    val actionListener: View.OnClickListener,
    val quote: QuoteData,
    val marketCode: String,
    val stockType: String,
    val stockCode: String
) {
    var selected: Boolean = false

    val data: QuoteData
        get() = quote
    val onClickListener: View.OnClickListener
        get() = actionListener
    val exchangeId: String
        get() = marketCode
    val securityType: String
        get() = stockType
    val sctyId: String
        get() = stockCode
}
