/*
 * Acts as both a subscription hook and a share-item combiner for one market and stock code pair.
 * As a Disposable consumer it only logs that a request started, with wording picked by requestId.
 * As a Combiner it writes the codes and an optional bitmap into the BaseItem it is given.
 */
package renvonex

import android.graphics.Bitmap
import cn.belnorex.logger.Logs
import com.google.common.base.Optional
import app.rx.functions.Combiner
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import model.BaseItem

class MarketRequestCallback(
    private val marketCode: String,
    private val stockCode: String,
    private val requestId: Int
) : Consumer<Disposable>, Combiner<Optional<Bitmap>, BaseItem, BaseItem> {
    override fun accept(disposable: Disposable) {
        when (requestId) {
            0 -> {
                Logs.info("start to query index detail, marketCode = $marketCode, stockCode = $stockCode")
            }
            else -> {
                Logs.info("start query trade quote stock mark = $marketCode$stockCode")
            }
        }
    }

    /**
     * Mutates and returns the same BaseItem; an absent bitmap sets the icon to null.
     */
    override fun apply(bitmap: Optional<Bitmap>, shareParams: BaseItem): BaseItem {
        shareParams.title = marketCode
        shareParams.subtitle = stockCode
        shareParams.icon = bitmap.orNull()
        return shareParams
    }
}
