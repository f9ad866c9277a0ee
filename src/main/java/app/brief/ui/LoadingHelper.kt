/*
 * Turns the two responses of the load into one list. A company detail response starts the list
 * afresh, while a technical data response keeps what the adapter already shows and appends to it,
 * so the full list needs the company result first. Each result replaces the adapter's items,
 * notifies the adapter and switches the frame's empty layout between content and empty.
 */
package app.brief.ui

import android.text.TextUtils
import android.util.Pair
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.CompanyDetailResp
import com.symetor.asia.network.model.market.TechnicalDataResp
import io.reactivex.functions.Consumer

/**
 * Callbacks of CompanyConstituentFrame's load (the warrant terms from the company detail, then
 * the technical data, shown as one list of name/value rows); [kind] selects the body:
 * 0 the start (loading state, log), 1 one result — a CompanyDetailResp starts the rows, a
 * TechnicalDataResp appends its rows.
 */
class LoadingHelper(@JvmField val target: Any?, @JvmField val kind: Int) : Consumer<Any?> {

    override fun accept(t: Any?) {
        val frame = target as CompanyConstituentFrame
        when (kind) {
            0 -> {
                // Kind 0 ignores t.
                frame.emptyLayout.showLoading()
                Logs.info("start to request company and technical data, marketCode = %s, stockCode = %s",
                    frame.securityInfo.marketCode, frame.securityInfo.securityCode)
            }
            else -> {
                val rows = ArrayList<Pair<String, String>>()
                // Skips a value that is null or empty, so a missing field leaves no row. For
                // example, an empty issuer drops the issuer row and the rows after it move up.
                // Labels come from string resources through the frame.
                fun add(name: Int, value: String?) {
                    if (!TextUtils.isEmpty(value)) rows.add(Pair(frame.getString(name), value))
                }
                // Any result that is not a CompanyDetailResp is cast to TechnicalDataResp below.
                if (t is CompanyDetailResp) {
                    val overview = t.coOverview
                    // A null overview yields no rows, which shows the empty state.
                    if (overview != null) {
                        add(R.string.market_related_property, overview.underlyingasset)
                        add(R.string.market_issue, overview.issuer)
                        add(R.string.market_security_property, overview.warrantCharacter)
                        add(R.string.market_settlement_mode, overview.settlementmode)
                        add(R.string.market_right_proportion, overview.entitlementRatio)
                        add(R.string.market_ipo_num, overview.issueVol)
                        add(R.string.market_strike_price_range, overview.strikePriceRange)
                        add(R.string.market_ipo_time, overview.listDate)
                        add(R.string.market_last_trade_day, overview.lastTradingDay)
                        add(R.string.market_maturity_date, overview.maturityDate)
                        add(R.string.market_maturity_date_pricing_type, overview.maturityDatePricingType)
                    }
                } else {
                    // the technical rows follow the company rows
                    rows.addAll(frame.constituentAdapter.items)
                    // The rows shown so far come first, and a null technicalData still keeps them.
                    val data = (t as TechnicalDataResp).technicalData
                    if (data != null) {
                        add(R.string.market_effective_gearing, data.effectiveGearing)
                        add(R.string.market_leverage_ratio, data.leverageRatio)
                        add(R.string.market_premium, data.premium)
                        add(R.string.market_delta, data.delta)
                        add(R.string.market_implied_volatility, data.impliedVolatility)
                        add(R.string.market_break_even_point, data.breakEvenPoint)
                        add(R.string.market_moneyness, data.moneyness)
                        add(R.string.market_outstanding, data.outstanding)
                        add(R.string.market_outstandingratio, data.outstandingRatio)
                    }
                }
                // The new list replaces items rather than being merged into them;
                // notifyDataSetChanged then redraws the list.
                frame.constituentAdapter.items = rows
                frame.constituentAdapter.notifyDataSetChanged()
                // The list is empty only when no row survived. For example, a company result whose
                // eleven values are all empty shows the empty state.
                if (rows.isEmpty()) frame.emptyLayout.showEmpty() else frame.emptyLayout.showContent()
            }
        }
    }
}
