/*
 * Sorts warrant rows by one chosen column and converts design column widths to pixels.
 * setSortOrder stores the tapped header view's id and the direction in the shared sortComparator
 * and resets the header sorted before. SortComparator matches that id against TITLE_RES_IDS to
 * pick the field, so a header whose id is in no entry makes every pair compare equal.
 * ItemWidthHelper scales ITEM_WIDTHS from a 375-unit-wide design to the screen width, and the
 * companion arrays line up by index.
 */
package com.symetor.asia.market.detail.warrants

import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.R
import com.symetor.asia.market.widget.SortOrderTextView
import com.symetor.asia.market.widget.SortOrderTextView.SortOrder
import com.symetor.asia.network.model.market.WarrantsModel
import app.hex.DateUtils
import app.hex.StringUtils

/**
 * 窝轮的排序方法
 */
class WarrantsSortHelper {
    /**
     * 当前 辅助排序
     */
    val sortComparator: SortComparator = SortComparator().apply {
        // Starting at NONE and -1 makes compare return 0 for every pair until setSortOrder is
        // first called.
        order = SortOrder.NONE
        sortColumn = -1 // -1 表示没有排序列
    }
    /**
     * This is the header that currently holds a direction, or null when nothing is sorted.
     */
    var sortedView: SortOrderTextView? = null

    /**
     * 设置排序方式
     *
     *
     * 1.改变已排序的view的排序方式
     *
     *
     * 2.设置当前的排序规则
     */
    fun setSortOrder(view: SortOrderTextView, sortOrder: SortOrder) {
        sortComparator.order = sortOrder // 设置排序方式
        sortComparator.sortColumn = view.id // 设置排序列
        // 如果当前正在排序的view和已排序的不同，修改之前的排序方式。
        if (sortedView !== view && sortedView != null) {
            // Resetting the old header to NONE leaves the newly chosen one as the only header with
            // a direction.
            sortedView!!.changeSortOrder(SortOrder.NONE, false)
        }
        // With NONE the view is forgotten, so the next call will not reset it; sortColumn still
        // holds its id, but compare returns 0 for NONE.
        sortedView = if (sortOrder == SortOrder.NONE) null else view
    }

    /**
     * 窝轮排序
     */
    class SortComparator : Comparator<WarrantsModel> {
        var order = SortOrder.NONE
        var sortColumn = -1

        /**
         * It returns 0 for every pair when unsorted or when the column matches no entry, and a
         * stable sort then keeps the input order.
         */
        override fun compare(firstItem: WarrantsModel, secItem: WarrantsModel): Int {
            if (order == SortOrder.NONE || sortColumn == -1) {
                return 0
            }
            var result = 0
            // The branch conditions are array elements, not constants, so they are checked in
            // order and the first equal entry wins.
            sortColumn.run {
                when (this) {
                    TITLE_RES_IDS[0] -> result = firstItem.currentPrice.compareTo(secItem.currentPrice)
                    TITLE_RES_IDS[1] -> result = firstItem.changeRatio.compareTo(secItem.changeRatio)
                    TITLE_RES_IDS[2] -> result = firstItem.indexAmount.compareTo(secItem.indexAmount)
                    TITLE_RES_IDS[3] -> result = firstItem.changeValue.compareTo(secItem.changeValue)
                    TITLE_RES_IDS[4] -> result = firstItem.premium.compareTo(secItem.premium)
                    TITLE_RES_IDS[5] -> {
                        // Maturity dates are compared as millis parsed with the yyyy-MM-dd
                        // pattern, not as text.
                        val firstItemMaturityDay = DateUtils.parseDateMillis(StringUtils.toStringOrEmpty(firstItem.maturityDay),
                            "yyyy-MM-dd", 0)
                        val secondItemMaturityDay = DateUtils.parseDateMillis(StringUtils.toStringOrEmpty(secItem.maturityDay),
                            "yyyy-MM-dd", 0)
                        result = firstItemMaturityDay.compareTo(secondItemMaturityDay)
                    }
                    TITLE_RES_IDS[6] -> result = firstItem.rightPrice.compareTo(secItem.rightPrice)
                    TITLE_RES_IDS[7] -> result = firstItem.outstandingRatio.compareTo(secItem.outstandingRatio)
                    TITLE_RES_IDS[8] -> result = firstItem.itmValue.compareTo(secItem.itmValue)
                    TITLE_RES_IDS[9] -> result = firstItem.impliedVolatility.compareTo(secItem.impliedVolatility)
                    TITLE_RES_IDS[10] -> result = firstItem.effectiveLever.compareTo(secItem.effectiveLever)
                    TITLE_RES_IDS[11] -> result = firstItem.reclaimPrice.compareTo(secItem.reclaimPrice)
                    TITLE_RES_IDS[12] -> result = firstItem.reclaimPriceDiffer.compareTo(secItem.reclaimPriceDiffer)
                    TITLE_RES_IDS[13] -> result = firstItem.leverageRatio.compareTo(secItem.leverageRatio)
                    TITLE_RES_IDS[14] -> result = firstItem.exchangeRatio.compareTo(secItem.exchangeRatio)
                    TITLE_RES_IDS[15] -> result = firstItem.delta.compareTo(secItem.delta)
                    TITLE_RES_IDS[16] -> result = firstItem.breakEvenPoint.compareTo(secItem.breakEvenPoint)
                }
            }
            // ASC keeps the natural order and any other order negates it, e.g. prices 1.2 and 3.4
            // give a negative result ascending and a positive one descending.
            return if (order == SortOrder.ASC) result else -result
        }
    }

    object ItemWidthHelper {

        /**
         * 根据字段宽度按 375 的设计宽度换算成实际像素
         */
        @JvmStatic
        fun getItemWidth(index: Int): Int {
            // The index must lie in 0..16, since ITEM_WIDTHS has 17 entries.
            if (index < 0 || index >= ITEM_WIDTHS.size) {
                throw IllegalArgumentException("wrong index(" + index
                        + "), ITEM_WIDTH.size is " + ITEM_WIDTHS.size)
            }

            val applicationContext = BaseApp.instance.applicationContext
            var metr = applicationContext.resources.displayMetrics
            // Example: on a 1080 px wide screen, index 0 (112) gives 1080/375×112 = 322.56, plus
            // 0.5 = 323.06, truncated to 323. The 0.5 rounds positive values to the nearest pixel.
            val width = (metr.widthPixels / 375f * ITEM_WIDTHS[index] + 0.5f).toInt()
            return width
        }
    }

    companion object {
        /**
         * Warrant列表每列的宽度
         */
        @JvmField
        val ITEM_WIDTHS = intArrayOf(112, 112, 90, 90, 80, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 90, 100)
        /**
         * There is one header string id per column in the same index order as ITEM_WIDTHS, and
         * SortComparator maps a header view's id to its field through this array.
         */
        @JvmField
        val TITLE_RES_IDS = intArrayOf(R.string.resource_current_price, R.string.market_change_ratio, R.string.market_index_amount, R.string.market_change_value, R.string.market_premium, R.string.market_text_maturity, R.string.market_strike_price, R.string.market_outstanding_ratio, R.string.market_in_or_out_of_the_money, R.string.market_implied_volatility, R.string.market_effective_lever, R.string.market_reclaim_price, R.string.market_reclaim_price_differ, R.string.market_leverage_ratio, R.string.market_exchange_ratio, R.string.market_delta, R.string.market_break_even_point)
        /**
         * This array holds 17 codes in the same column order; nothing in this file reads it.
         */
        @JvmField
        val SORT_FIELD_CODES = intArrayOf(1, 7, 9, 6, 23, 505, 40, 515, 519, 517, 507, 41, 523, 508, 510, 506, 518)
        /**
         * This is entry 1 of TITLE_RES_IDS, the change-ratio header, which SortComparator compares
         * by changeRatio.
         */
        @JvmField
        val changeRatioTitleRes = TITLE_RES_IDS[1]
    }
}
