/*
 * Shows a quote refresh tip, the latest quote time and a group of left-count views, and shares the
 * newest quote time and count through BrokerNameLiveData. Both setters take a quote time in
 * seconds and compare it with the time already printed in the view, so the printed time only moves
 * forward. They publish a Pair of time and count once the time reaches or passes maxQuoteTime.
 * setDelayModel also picks the tip text and the left-count visibility from the model and the
 * account provider. While the view is attached, quoteObserver listens on that same LiveData, so
 * values this view publishes also reach it.
 */
package com.symetor.asia.middleware.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.view.isVisible
import cn.belnorex.logger.Logs
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.home.viewmodel.ViewModelObserver
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.manager.AccountManager
import com.symetor.asia.middleware.manager.BrokerNameLiveData
import app.hex.DateUtils
import quote.QuoteDelayModel

class QuoteTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {

    companion object {

        const val DEFAULT_VALUE = 0
    }

    /**
     * Holds views by id so repeated setter calls skip findViewById; it is filled only through
     * findCachedView.
     */
    val viewCache: MutableMap<Int, View?> = mutableMapOf()

    /**
     * Runs before the property initializers declared below it, so maxQuoteTime and tipText get
     * their values after the layout is inflated into this FrameLayout. The skin call happens only
     * when the context is itself a BaseActivity.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.middleware_layout_qoute_tip, this)
        (context as? BaseActivity)?.onTargetViewSkinChanged(this)
    }

    // 记录最大的quoteTime
    var maxQuoteTime: Long = DEFAULT_VALUE.toLong()

    /**
     * Fallback tip, used when a delay model carries no tip of its own; setDelayModel overwrites it
     * only in its logged-in branches.
     */
    var tipText: String = context.getString(R.string.resource_text_current_quote_refresh_time)

    /**
     * getOrPut treats a stored null as absent, so an id missing from the layout is searched again
     * on every call.
     */
    fun findCachedView(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id)
        }
    }

    fun setQuoteTimeAndLeftCount(quoteTime: String, count: String) {

        // Unparsable input becomes 0 and hits the early return, leaving the view and maxQuoteTime
        // untouched.
        val currentQuoteTime = quoteTime.toLongOrNull() ?: DEFAULT_VALUE.toLong()

        if (currentQuoteTime == 0L) return
        // Reads the printed time back into seconds; text that fails to parse gives 0, so any
        // positive incoming time replaces it.
        val quoteTimeOfView = DateUtils.parseDateMillis(
            (findCachedView(R.id.actv_quote_time) as AppCompatTextView).text.toString(),
            "yyyy-MM-dd HH:mm:ss",
            0L
        ) / 1000

        Logs.e("QuoteTipView setQuoteTimeAndLeftCount, maxQuoteTime = $maxQuoteTime, currentQuoteTime = $currentQuoteTime, quoteTimeOfView = $quoteTimeOfView")

        // Example: the printed time parses to 1000 s and currentQuoteTime is 1005, so the text is
        // replaced; with 995 the older time is ignored.
        if (currentQuoteTime > quoteTimeOfView) {
            (findCachedView(R.id.actv_quote_time) as AppCompatTextView).text =
                DateUtils.formatUnixSeconds(quoteTime, "yyyy-MM-dd HH:mm:ss")
        }

        // Uses <=, so an equal time publishes the pair again, for example with a new count;
        // setDelayModel uses < and skips equal times.
        if (maxQuoteTime <= currentQuoteTime) {
            maxQuoteTime = currentQuoteTime
            BrokerNameLiveData.brokerNameLiveData.value = Pair(currentQuoteTime, count)
        }
    }

    val quoteObserver = ViewModelObserver(this, 21)

    /**
     * observeForever is not tied to a lifecycle, so it must be paired with the removal in
     * onDetachedFromWindow, or the LiveData keeps holding the observer.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BrokerNameLiveData.brokerNameLiveData.observeForever(quoteObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        BrokerNameLiveData.brokerNameLiveData.removeObserver(quoteObserver)
    }

    fun setDelayModel(model: QuoteDelayModel) {
        val tip = model.tipText
        val accountNum = model.accountNum
        val quoteTime = model.quoteTime

        val leftCount = model.count
        // A zero time exits before any text or visibility change, so such a model leaves the view
        // as it was.
        if (quoteTime == DEFAULT_VALUE.toLong()) return
        if (!model.isDelayed) {
            // Without this login the group is hidden and tipText keeps its previous value.
            if (!AccountManager.get().accountProvider.isCcbaLogin()) {
                (findCachedView(R.id.left_count_group) as Group).isVisible = false
            } else {
                // 判断账号是否为流式账号
                if (AccountManager.get().accountProvider.isStreamQuote(accountNum)) {
                    tipText = context.getString(R.string.resource_text_stream_quote)
                    // 流式账号 显示报价次数
                    (findCachedView(R.id.left_count_group) as Group).isVisible = true
                } else if (AccountManager.get().accountProvider.isDelayQuote(accountNum)) {
                    // 延迟行情 显示报价次数
                    tipText = context.getString(R.string.resource_text_current_quote_refresh_time)
                    (findCachedView(R.id.left_count_group) as Group).isVisible = true
                } else {
                    // 其他行情 隐藏报价次数
                    tipText = context.getString(R.string.resource_text_current_quote_refresh_time)
                    (findCachedView(R.id.left_count_group) as Group).isVisible = false
                }
            }
        } else {
            (findCachedView(R.id.left_count_group) as Group).isVisible = false
        }

        (findCachedView(R.id.actv_text_quote_tip) as AppCompatTextView).text =
            if (tip.isNullOrEmpty()) tipText else tip

        // Same read-back as in setQuoteTimeAndLeftCount; quoteTime is already a Long in seconds
        // and is turned into milliseconds for formatting.
        val quoteTimeOfView = DateUtils.parseDateMillis(
            (findCachedView(R.id.actv_quote_time) as AppCompatTextView).text.toString(),
            "yyyy-MM-dd HH:mm:ss",
            0L
        ) / 1000

        Logs.e("QuoteTipView setQuoteTimeAndLeftCount, maxQuoteTime = $maxQuoteTime, currentQuoteTime = $quoteTime, quoteTimeOfView = $quoteTimeOfView")
        if (quoteTime > quoteTimeOfView) {
            (findCachedView(R.id.actv_quote_time) as AppCompatTextView).text =
                DateUtils.formatTime("yyyy-MM-dd HH:mm:ss", "", quoteTime * 1000)
        }

        // A null count still advances maxQuoteTime but publishes nothing.
        if (maxQuoteTime < quoteTime) {
            maxQuoteTime = quoteTime
            if (leftCount != null) {
                BrokerNameLiveData.brokerNameLiveData.value = Pair(quoteTime, leftCount)
            }
        }
    }

    /**
     * Takes a View visibility constant, despite its name; without the login it always forces GONE.
     */
    fun setLeftCountGroupVisibility(isVisible: Int) {
        if (!AccountManager.get().accountProvider.isCcbaLogin()) {
            // 交易账号未准备好时，隐藏剩余次数tip
            (findCachedView(R.id.left_count_group) as Group).visibility = View.GONE
            return
        }
        (findCachedView(R.id.left_count_group) as Group).visibility = isVisible
    }

    // 设置tip文字内容
    fun setTip(text: String) {
        (findCachedView(R.id.actv_text_quote_tip) as AppCompatTextView).text =
            text
    }
}
