/*
 * Draws the K-line response for a loadKLine call. The first response is converted to KLineEntity
 * objects, using the mainland-trading rule for the market and stock type. The entities go to the
 * activity's superGraphLayout as candle data for the given journalId and requestId.
 */
package renvonex

import app.barcode.KLineDataHelper
import app.global.KLineGraph
import cn.belnorex.graph.entity.KLineEntity
import cn.belnorex.graph.helper.AnimationCallback
import com.symetor.asia.market.stock.MarketIndexActivity
import com.symetor.asia.middleware.helper.MarketUtils
import com.symetor.asia.network.model.market.KLineResp
import io.reactivex.functions.Consumer
import keyboard.KeyboardController

class KLineResponseHandler(private val controller: KeyboardController, private val marketCode: String, private val stockType: String, private val journalId: Int, private val requestId: Int, private val listener: AnimationCallback?) : Consumer<List<KLineResp>> {
    override fun accept(response: List<KLineResp>) {
        val activity = controller.host as MarketIndexActivity
        // Only the first element is read; an empty list throws IndexOutOfBoundsException.
        val lineResult: List<KLineEntity> = KLineDataHelper
            .toKLineEntities(response[0], MarketUtils.isMainlandTrading(marketCode, stockType))
        val graphLayout = activity.superGraphLayout
        graphLayout.onCandleData(false, journalId, requestId, lineResult)
        // A non-null listener must also be a KLineGraph.AnimationResumer or the cast throws. Its
        // animation resumes only after the candle data is set.
        if (listener != null) {
            (listener as KLineGraph.AnimationResumer).resumeAnimation()
        }
    }
}
