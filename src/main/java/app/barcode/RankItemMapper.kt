package app.barcode

import android.content.Context
import app.hex.NumberFormatUtils
import com.symetor.asia.middleware.helper.MarketHelper
import com.symetor.asia.network.model.market.RankItemDetailResp
import marketmodel.HotRankItem3
import stock.colors.StockColorUtil

/**
 * Turns the industry/concept rows of a market-tab ranking section into its grid cells: the
 * sector name and change rate (coloured by the row's colour type), and the lead stock with its
 * change rate.
 */
object RankItemMapper {

    private fun percent(value: String?): String {
        val formatted = NumberFormatUtils.formatSignedChange(2, value)
        return if (formatted == null || formatted == "--") "--" else "$formatted%"
    }

    @JvmStatic
    fun toRankItems(context: Context, marketId: String, listType: String, rows: List<RankItemDetailResp?>): List<HotRankItem3> =
        rows.filterNotNull().map { row ->
            // The colour type is the sign of the change (1 up, -1 down, 0 flat).
            val colorType = row.ct?.toIntOrNull() ?: 0
            val lead = row.lead_stock
            HotRankItem3(
                title = row.name ?: "--",
                rate = percent(row.rate),
                rateColor = StockColorUtil.getChangeTextColor(colorType, context),
                company = if (lead == null) "--" else MarketHelper.getBilingualName(lead.secuAbbr ?: "", lead.englishName ?: ""),
                numberRate = percent(lead?.sv),
                sector = row.sector ?: "",
                marketId = marketId,
                rankType = colorType,
                sectorCode = listType,
                sortOrder = row.rate ?: "",
            )
        }
}
