/*
 * Shows one stock information reminder as an icon plus text, and can flash the row on the
 * reminder's end date. setReminder must run first. It keeps the response, builds a per-account
 * preference key, parses the type and server time, and writes text with a today, tomorrow or
 * day-after-tomorrow label. onAttachedToWindow then handles types 1 and 5 on the end date: it
 * either stores that date in plain preferences or, if it is already stored, animates the
 * background.
 */
package com.symetor.asia.market.widget

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.hex.DateUtils
import app.hex.StringUtils
import com.symetor.asia.app.ClickDispatcher
import com.symetor.asia.base.BaseApp
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.warrants.WarrantsCheckedChangeListener
import com.symetor.asia.market.detail.warrants.WarrantsDispatchRunnable
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.network.model.market.StockInfoReminderResp
import theme.ThemeColors
import java.util.Calendar

open class StockInfoLayout(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    val contentView: TextView
    val iconCheckBox: CheckBox

    /**
     * Starts at 0, so onAttachedToWindow does not touch the lateinit reminderResp until
     * setReminder, which assigns the response first, makes the type 1 or 5. Setting 1 or 5 here
     * directly without setReminder would read the uninitialised response.
     */
    var reminderType = 0
    private var reminderKey: String? = null
    private lateinit var reminderResp: StockInfoReminderResp

    init {
        inflate(context, R.layout.market_layout_stock_info, this)
        contentView = findViewById(R.id.tv_content)
        iconCheckBox = findViewById(R.id.cb_icon)

        contentView.setOnClickListener(ClickDispatcher(this, 23))
        iconCheckBox.setOnCheckedChangeListener(
            WarrantsCheckedChangeListener(
                this,
                2
            )
        )
    }

    /**
     * Types 3 and 4 share one icon. Any other value, including the 0 used for a missing or
     * non-numeric type, gets the last-trade icon.
     */
    private fun setDrawableByType(stockInfoTypeInt: Int) {
        val stockInfoDrawableRes = when (stockInfoTypeInt) {
            1 -> R.drawable.market_financial_day_icon
            2 -> R.drawable.market_dividend_ex_right_icon
            3, 4 -> R.drawable.market_split_stock_icon
            else -> R.drawable.market_last_trade_icon
        }

        contentView.setCompoundDrawablesWithIntrinsicBounds(stockInfoDrawableRes, 0, 0, 0)
    }

    private fun setText(text: CharSequence) {
        contentView.text = text

        // posted so it runs after the new text has been laid out
        contentView.post(WarrantsDispatchRunnable(this, 7))
    }

    fun setReminder(reminder: StockInfoReminderResp, keyPrefix: String) {
        reminderResp = reminder
        // The prefix and account number are joined directly, so stored end dates are kept apart
        // per prefix and account, and also per type.
        reminderKey =
            keyPrefix + AccountManager.getInstance().accountProvider.getAccountNo()
        // A null or non-numeric type becomes 0, which gets the fallback icon and is never
        // highlighted.
        reminderType = try {
            reminder.type?.toInt() ?: 0
        } catch (e: NumberFormatException) {
            0
        }
        val reminderName = reminder.name
        val reminderEndDateText = reminder.endDate
        // Server time is read as seconds and multiplied by 1000 before formatting. Null or
        // unparseable text becomes 0.
        val serverTimeSeconds = try {
            reminder.systemTime?.toLong() ?: 0L
        } catch (e: NumberFormatException) {
            0L
        }

        // With no end date the middle part is empty, and the text is only the name, a colon and
        // the content.
        val daysStartDesc = if (TextUtils.isEmpty(reminderEndDateText)) ""
        else {
            var daysStartDesc = ""
            val dateFormat = "yyyy-MM-dd"
            val reminderEndDate = DateUtils.parseDate(reminderEndDateText, dateFormat)
            val serverDateText = DateUtils.formatTime(dateFormat, "", serverTimeSeconds * 1000L)
            val serverDate = DateUtils.parseDate(serverDateText, dateFormat)
            if (serverDate != null) {
                // Both dates come from the same yyyy-MM-dd pattern, so they compare at day
                // precision. An end date more than two days off gets no label, and only its raw
                // text is shown.
                if (serverDate == reminderEndDate) {
                    daysStartDesc = context.getString(R.string.market_today)
                } else {
                    // tomorrow or the day after tomorrow?
                    val calendar = Calendar.getInstance()
                    calendar.time = serverDate
                    // Adding one and then two days to the server date checks the tomorrow and
                    // day-after-tomorrow cases.
                    calendar.add(Calendar.DATE, 1)
                    val desc = if (calendar.time == reminderEndDate) {
                        context.getString(R.string.market_tomorrow)
                    } else {
                        val twoDaysLater = Calendar.getInstance()
                        twoDaysLater.time = serverDate
                        twoDaysLater.add(Calendar.DATE, 2)
                        if (twoDaysLater.time == reminderEndDate) {
                            context.getString(R.string.market_the_day_after_tomorrow)
                        } else {
                            ""
                        }
                    }
                    daysStartDesc = desc
                }
            }

            if (!TextUtils.isEmpty(daysStartDesc)) {
                // A found label is wrapped in spaces and brackets after the raw end date text.
                daysStartDesc = " ( $daysStartDesc ) "
            }
            reminderEndDateText + daysStartDesc
        }

        setText("$reminderName: $daysStartDesc ${reminder.content}")
        setDrawableByType(reminderType)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (reminderType == 1
            || reminderType == 5
        ) {
            val reminderEndDate = reminderResp.endDate
            val dateFormat = "yyyy-MM-dd"
            val reminderEndDateAccurate = DateUtils.parseDate(reminderEndDate, dateFormat)
            val serverTimeSeconds = reminderResp.systemTime
            val serverDate = DateUtils.parseDate(
                DateUtils.formatUnixSeconds(serverTimeSeconds, dateFormat),
                dateFormat
            )

            if (serverDate != null && serverDate == reminderEndDateAccurate) {
                // highlight only if this end date was already stored; otherwise store it
                val hasReadEndDate =
                    StringUtils.toStringOrEmpty(reminderResp.endDate)
                // As a result, the row does not flash the first time it is shown on its end date.
                // It flashes on each later attach that day, because the stored value keeps
                // matching.
                val lastEndDate = BaseApp.getPlainPrefs().getString(
                    "STOCK_INFO_REMINDER_KEY_${reminderKey}_${reminderType}",
                    ""
                )
                if ((lastEndDate ?: "").equals(hasReadEndDate)) {
                    val backColor = context.resources.getColor(ThemeColors.highlightBackgroundColor())
                    // The background goes from transparent to the highlight colour and back to
                    // transparent over 2500 ms. ArgbEvaluator blends each colour channel rather
                    // than the packed int.
                    val objectAnimator = ObjectAnimator.ofInt(
                        this, "backgroundColor", 0,
                        backColor, 0
                    )
                    objectAnimator.setInterpolator(DecelerateInterpolator())
                    objectAnimator.setDuration(2500)
                    objectAnimator.setRepeatCount(0)
                    objectAnimator.setRepeatMode(ValueAnimator.REVERSE)
                    objectAnimator.setEvaluator(ArgbEvaluator())
                    objectAnimator.start()
                } else {
                    BaseApp.getPlainPrefs().edit()
                        .putString(
                            "STOCK_INFO_REMINDER_KEY_${reminderKey}_${reminderType}",
                            hasReadEndDate
                        )
                        .apply()
                }
            }
        }
    }

}
