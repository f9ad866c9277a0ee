/*
 * Shows the order list's footer notice and turns one phrase in it into a link. The bind fills a
 * localized template with the current server config's language and trade phone number. It then
 * finds the phrase to highlight in the result, ignoring case, and places an
 * AssignmentStateLinkSpan over it. The OrderFootNotice item itself is not read, so every footer
 * row shows the same text for the current config.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.trade.R
import me.drakeet.multitype.ItemViewBinder
import models.OrderFootNotice
import app.hex.StringUtils

class OrderFootViewNoticeViewBinder : ItemViewBinder<OrderFootNotice, OrderFootViewNoticeViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.trade_order_footview_notice, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: OrderFootNotice) {

        val context = holder.itemView.context

        val config = ServerConfig.getCurrent()

        val noticeText = context.getString(R.string.trade_order_foot_view_notice, StringUtils.toStringOrEmpty(config.language), StringUtils.toStringOrEmpty(config.tradePhoneNumber))

        val highlightedText = context.getString(R.string.trade_order_foot_view_section_notice_text)
        // The search starts at index 0, ignores case and returns the first match. For example, a
        // 10-character phrase found at index 40 gives a span from 40 up to 50.
        val startIndex = noticeText.indexOf(highlightedText, 0, true)
        val spannableString = SpannableString(noticeText).apply {
            // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the span's start would fall inside
            // it, while text inserted at its end would not.
            setSpan(AssignmentStateLinkSpan(context), startIndex, startIndex + highlightedText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        holder.noticeView.apply {
            text = spannableString
            // LinkMovementMethod lets clickable spans in the text receive taps. Without it, the
            // span would be drawn but would not respond.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        // Re-applies the current skin to the item view
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val noticeView: TextView = itemView.findViewById(R.id.tv_order_foot_view_notice)
    }
}
