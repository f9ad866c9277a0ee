/*
 * Formats financial indicator values and report periods for display, and loads industry comparison
 * data for one stock. Number formatting comes in two scales: English uses thousand, million and
 * billion steps, and other languages use ten-thousand and hundred-million steps. In each scale,
 * scaleValue and getUnitSuffix share the same thresholds, so the divided number and its suffix
 * always agree. loadCompare either replays a group already in compareCache or builds a network
 * Single that is delivered on the main thread. financeCache is read by FinanceFrame.
 */
package app.finance

import android.text.TextUtils
import app.finance.model.IndicatorGroup
import app.finance.model.IndicatorResult
import app.handlers.ResponseMapper
import app.hex.ParseUtils
import app.hex.StringUtils
import app.mapper.ActionCallbacks
import app.mapper.RenvoNex
import app.mapper.QueryStartLogger
import app.widget.AppLanguage
import com.symetor.asia.market.R
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.middleware.net.ApiProviders
import com.symetor.asia.network.model.Response
import com.symetor.asia.network.model.market.FinanceCompareResp
import io.reactivex.internal.operators.single.SingleFlatMap
import io.reactivex.internal.operators.single.SingleObserveOn
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import app.rx.schedulers.SchedulerProvider
import java.util.HashMap
import java.util.Locale

class FinanceDataLoader(@JvmField val activity: BaseTranslucentActivity, val marketCode: String, val stockCode: String) {

    /**
     * Chooses the scale for scaleValue and getUnitSuffix, fixed when the loader is built.
     */
    @JvmField val isLargeUnit: Boolean = AppLanguage.isEnglish()
    @JvmField val financeCache: HashMap<String, IndicatorResult> = HashMap()
    @JvmField val compareCache: HashMap<String, IndicatorGroup> = HashMap()

    /**
     * Percent values are printed as given with two decimals and a % sign, with no scaling. Other
     * values are divided according to the magnitude of divisor.
     */
    fun formatValue(value: Float, divisor: Float, isPercent: Boolean): String {
        if (isPercent) {
            val locale = Locale.getDefault()
            return String.format(locale, "%.2f%%", value)
        }
        val scaled = scaleValue(value, Math.abs(divisor)).toDouble()
        val locale = Locale.getDefault()
        return String.format(locale, "%.2f", scaled)
    }

    /**
     * Divides by the largest step below |div|. For example, in English 2,500,000 falls under 1e9,
     * so it becomes 2.5; otherwise it falls under 1e8 and becomes 250.
     */
    fun scaleValue(value: Float, div: Float): Float {
        if (isLargeUnit) {
            if (Math.abs(div) < 1000.0f) return value
            if (Math.abs(div) < 1000000.0f) return value / 1000.0f
            if (Math.abs(div) < 1.0E9f) return value / 1000000.0f
            return value / 1.0E9f
        } else {
            if (Math.abs(div) < 10000.0f) return value
            if (Math.abs(div) < 1.0E8f) return value / 10000.0f
            return value / 1.0E8f
        }
    }

    /**
     * An empty string gives an empty result. Otherwise the text is parsed with 0.0f passed as the
     * fallback.
     */
    fun formatItem(fieldId: Int, strValue: String): String {
        if (TextUtils.isEmpty(strValue)) return ""
        val value = ParseUtils.parseFloatOr(strValue, 0.0f)

        if (isPercentItem(fieldId)) {
            return formatValue(value, value, true)
        }

        // The value is its own divisor, so it picks its own step. For example, 2,500,000 in
        // English formats as "2.50M " with a trailing space; in other languages it becomes 250.00
        // followed by the ten-thousand and yuan strings.
        val numPart = formatValue(value, value, false)
        val unit = getUnitSuffix(value.toDouble())
        val locale = Locale.getDefault()
        return numPart + unit + " "
    }

    /**
     * The thresholds must match scaleValue, or a number would carry the wrong unit.
     */
    fun getUnitSuffix(value: Double): String {
        if (isLargeUnit) {
            if (Math.abs(value) < 1000.0) return ""
            if (Math.abs(value) < 1000000.0) return "K"
            if (Math.abs(value) < 1.0E9) return "M"
            return "B"
        }
        if (Math.abs(value) < 10000.0) return activity.getString(R.string.market_yuan)
        if (Math.abs(value) < 1.0E8) return activity.getString(R.string.market_ten_thousand) + activity.getString(R.string.market_yuan)
        return activity.getString(R.string.market_hundred_million) + activity.getString(R.string.market_yuan)
    }

    fun formatPeriod(year: Int, reportType: Int): String {
        val yearStr = year.toString()
        // A year shorter than four digits is returned unchanged and gets no report type name.
        if (yearStr.length < 4) return yearStr
        val shortYear = StringUtils.substringRange(0, 4, yearStr, "")
        val typeName = getReportTypeName(reportType)
        return shortYear + typeName
    }

    /**
     * Codes 0 to 4 map to newest, first, middle, three-quarter and annual report names; any other
     * code gives an empty string.
     */
    fun getReportTypeName(reportType: Int): String {
        when (reportType) {
            0 -> return activity.getString(R.string.market_newest)
            1 -> return activity.getString(R.string.market_first_report)
            2 -> return activity.getString(R.string.market_middle_reports)
            3 -> return activity.getString(R.string.market_three_reports)
            4 -> return activity.getString(R.string.market_annals)
            else -> return ""
        }
    }

    fun loadCompare(id: Int, type: Int, currency: String): Single<*> {
        // Results are cached per indicator code and report type
        val cacheKey = "" + id + type
        // A cache hit is re-emitted on the main thread with no request.
        val cachedData = compareCache[cacheKey]
        if (cachedData != null) {
            return Single.just(cachedData).observeOn(AndroidSchedulers.mainThread())
        }
        val market = marketCode
        val stock = stockCode
        val response: Single<Response<FinanceCompareResp>> =
            ApiProviders.getMarketProvider().getFinanceCompare(market, stock, id, type)
        // The response is unwrapped by ResponseMapper, then passes through the error, success and
        // subscribe side-effect steps. RankCompareMapper receives the cache key and currency for
        // the final mapping.
        val observed = response.subscribeOn(SchedulerProvider.io).observeOn(AndroidSchedulers.mainThread())
        val flatMapped = SingleFlatMap(observed, ResponseMapper(2))
        val mapped = io.reactivex.internal.operators.single.SingleDoOnError(flatMapped, RenvoNex(9))
        val handled = io.reactivex.internal.operators.single.SingleDoOnSuccess(mapped, ActionCallbacks(9))
        val subscribed = io.reactivex.internal.operators.single.SingleDoOnSubscribe(handled, QueryStartLogger(market, stock, 0))
            .subscribeOn(SchedulerProvider.io)
        return io.reactivex.internal.operators.single.SingleMap(subscribed, RankCompareMapper(this, id, currency, cacheKey))
            .observeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        /**
         * Field codes at indices 4, 6 and 7 of FinanceFrame.fieldCodes line up with the gross
         * income ratio, weighted ROE and debt-to-assets titles, so those three are shown as
         * percentages.
         */
        @JvmStatic
        fun isPercentItem(fieldId: Int): Boolean {
            return fieldId == FinanceFrame.fieldCodes[4] ||
                fieldId == FinanceFrame.fieldCodes[6] ||
                fieldId == FinanceFrame.fieldCodes[7]
        }
    }
}
