/*
 * Hosts the thirty-day and history rating views under a radio group, showing one of them at a
 * time, and forwards a single response to both. The radio listener swaps their visibility. setData
 * gives the rating stats to the thirty-day view and the monthly list to the history view.
 */
package com.symetor.asia.market.detail.analysis

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import cn.belnorex.logger.Logs
import cn.belnorex.utils.android.setTextTypefaceMediumStyle
import com.symetor.asia.market.R
import com.symetor.asia.network.model.market.AnalysisInfoResp

class ReportComprehensiveRatingLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    /**
     * Public, so callers can reach the child layouts directly as well as through setData.
     */
    val lastThirtyDaysLayout: LastThirtyDaysLayout
    val historyRatingLayout: HistoryRatingLayout

    init {
        orientation = VERTICAL
        inflate(context, R.layout.market_layout_report_comprehensive_rating, this)
        val radioGroup: RadioGroup = findViewById(R.id.rg_constituent_tab)
        lastThirtyDaysLayout = findViewById(R.id.last_thirty_days_layout)
        historyRatingLayout = findViewById(R.id.history_rating_layout)

        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_last_30_days -> {
                    lastThirtyDaysLayout.visibility = VISIBLE
                    historyRatingLayout.visibility = GONE
                }
                else -> {
                    lastThirtyDaysLayout.visibility = GONE
                    historyRatingLayout.visibility = VISIBLE
                }
            }
        }
        // Called after the listener is set, so when this changes the selection the listener also
        // sets the starting visibility.
        radioGroup.check(R.id.rb_last_30_days)
        setTextTypefaceMediumStyle(findViewById<TextView>(R.id.tv_title))
    }

    fun setData(resp: AnalysisInfoResp) {
        Logs.facade.info(
            "ReportComprehensiveRatingLayout set last thirty day layout data, set history rating layout data"
        )
        // Both children get their data whichever tab is showing, so switching tabs needs no
        // reload.
        lastThirtyDaysLayout.setData(resp.ratingStats)
        historyRatingLayout.setHistoryRatingData(resp.historyRatingList)
    }

    companion object {
        const val zeroValue = 0
    }
}
