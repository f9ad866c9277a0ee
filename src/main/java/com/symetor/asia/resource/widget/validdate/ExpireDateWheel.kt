/*
 * Wraps one non-cyclic WheelView that fills the width and is centered in this layout.
 * setValidDateList fills validDates and the adapter's items in the same order, so index i of the
 * wheel maps back to validDates[i] when date is read. The other setters only forward styling to
 * the wheel. The adapter field is declared before wheelView because the wheel's apply block reads
 * it.
 */
package com.symetor.asia.resource.widget.validdate

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import app.hex.DateUtils
import cn.belnorex.ui.core.wheel.base.WheelView
import java.util.Date

class ExpireDateWheel(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val adapter = ExpireDateWheelAdapter(
            context = context
    )

    private val validDates = ArrayList<Date>()
    private val wheelView = WheelView(
            context,
            attrs,
            0
    ).apply {
        setAdapter(adapter)
    }

    /**
     * Null when the list is empty or the current index falls outside it.
     */
    val date: Date?
        get() = validDates.getOrNull(wheelView.getCurrentItem())

    init {
        gravity = Gravity.CENTER
        wheelView.setCyclic(false)
        addView(wheelView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float) {
        wheelView.setLineSpacingMultiplier(lineSpacingMultiplier)
    }

    /**
     * Set the valid date list.
     * @param dates The valid dates.
     */
    fun setValidDateList(dates: List<Date>) {
        validDates.clear()

        //at most 10 items.
        validDates.addAll(dates.take(10))

        adapter.items.clear()
        for (date in validDates) {
            // Each label is the date formatted as year/month/day; a null result becomes an empty
            // label rather than dropping the entry, which keeps indexes aligned.
            val validDate = DateUtils.formatTime("yyyy/MM/dd", "", date.time) ?: ""
            adapter.items.add(ExpireDateItem(date, validDate))
        }
        // Called after the full rebuild so the wheel redraws from the new items.
        adapter.dataObserver.notifyDataChanged()
    }

    fun setWheelTextSize(textSize: Float) {
        wheelView.setTextSize(textSize)
    }

    fun setWheelTextColorOut(textColorOut: Int) {
        wheelView.setTextColorOut(textColorOut)
    }

    fun setWheelTextColorCenter(textColorCenter: Int) {
        wheelView.setTextColorCenter(textColorCenter)
    }

    fun setWheelDividerColor(dividerColor: Int) {
        wheelView.setDividerColor(dividerColor)
    }
}
