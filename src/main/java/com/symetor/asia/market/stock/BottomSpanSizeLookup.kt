/*
 * Gives each bottom-bar cell a width in pixels: the activity builds this grid with screenWidth
 * spans, so one span is one pixel. When an IconTipItem is present it takes whatever the other
 * cells, 54dp each, leave over; otherwise all cells share the width equally.
 */
package com.symetor.asia.market.stock

import androidx.recyclerview.widget.GridLayoutManager
import com.symetor.asia.market.stock.viewmodel.IconTipItem

class BottomSpanSizeLookup(private val activity: MarketStockActivity) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val bottomSize = activity.bottomButtons.size
        val host = activity
        // 判断当前是否存在下单按钮
        val originButtonShown = host.bottomButtons.firstOrNull { it is IconTipItem } != null
        // 判断当前更新的Item是否为下单按钮
        val isOriginButton = host.bottomButtons[position] is IconTipItem
        return if (isOriginButton) {
            host.screenWidth - (bottomSize - 1) * app.util.CommonUtils.dpToPx(54f)
        } else {
            if (!originButtonShown && position == bottomSize - 1) {
                // The last cell takes the integer-division remainder: a width of 1081 with 4 cells
                // gives 270, 270, 270 and 271.
                host.screenWidth - (bottomSize - 1) * (host.screenWidth / bottomSize)
            } else {
                if (originButtonShown) {
                    app.util.CommonUtils.dpToPx(54f)
                } else {
                    host.screenWidth / bottomSize
                }
            }
        }
    }
}
