/*
 * Holds mutable time text and time points, both starting empty until filled in.
 */
package com.symetor.asia.market.stock.viewmodel

import com.symetor.asia.market.widget.TimeProgressView

class TimeProgressModel {
    var timeText: String = ""
    var timeList: List<TimeProgressView.TimePoint> = emptyList()
}
