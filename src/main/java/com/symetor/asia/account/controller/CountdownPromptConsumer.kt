/*
 * Renders the countdown prompt on the SMS OTP page: each emitted tick count becomes the remaining
 * time, shown between two string resources with only the number colored brand blue.
 */
package com.symetor.asia.account.controller

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.symetor.asia.account.R
import io.reactivex.functions.Consumer

internal class CountdownPromptConsumer(private val activity: BaseSmsOtpActivity,
                                      private val totalTime: Long) :
    Consumer<Any> {
    override fun accept(resp: Any) {
        val tvSmsOtpPrompt = activity.findViewById<TextView>(R.id.tv_sms_otp_prompt)
        // The cast binds before the subtraction, so this is totalTime minus the tick as a Long;
        // with totalTime 60 and tick 15 the text is 45, and a non-Long item throws
        // ClassCastException.
        val leftTime = (totalTime - resp as Long).toString()
        val contentFragmentStart = activity.getString(R.string.account_sms_otp_prompt_start)
        val contentFragmentMidden = leftTime
        val contentFragmentEnd = activity.getString(R.string.account_sms_otp_prompt_end)
        val spannableStringBuilder = SpannableString(contentFragmentStart + contentFragmentMidden + contentFragmentEnd)
        spannableStringBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.resource_color_brand_blue_34a9ff),
        ),
            contentFragmentStart.length, contentFragmentStart.length + contentFragmentMidden.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        tvSmsOtpPrompt.text = spannableStringBuilder
    }

}
