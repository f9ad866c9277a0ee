/*
 * Binds a HintItem to a text row whose link part can be tapped. Binding first resets text, line
 * limit and ellipsis for recycled holders, then applies up to three modes in order: visible builds
 * a span that routes and calls onLinkClick, showText writes plain hint text, and ellipsize clips
 * to two lines with a span opening an alert. A later mode overwrites earlier text when several
 * flags are set.
 */
package com.symetor.asia.trade.confirmdialog.viewbinder

import android.app.Activity
import android.text.Spanned
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.manager.CommonDialogHelper
import com.symetor.asia.middleware.router.external.RouteDispatcher
import com.symetor.asia.trade.R
import com.symetor.asia.trade.confirmdialog.bean.HintItem
import me.drakeet.multitype.ItemViewBinder
import app.widget.ColorClickableSpan
import java.lang.ref.WeakReference

/**
 * onLinkClick is called only from the visible mode, after routing; the ellipsize mode never calls
 * it.
 */
class OrderConfirmHintViewBinder(val activityRef: WeakReference<out Activity>,
                                 val onLinkClick: () -> Unit) : ItemViewBinder<HintItem, OrderConfirmHintViewBinder.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.trade_layout_place_order_info_hint_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: HintItem) {
        val hintView = holder.hintView
        val linkResId = item.linkRes
        val hintResId = item.textRes
        val context = holder.itemView.context
        val resource: (Int) -> String = { context.getString(it) }
        hintView.text = null
        hintView.maxLines = Int.MAX_VALUE
        hintView.ellipsize = null
        holder.topLine.visibility = if (item.visible) View.VISIBLE else View.GONE
        if (item.visible) {
            val hintText = resource(hintResId)
            // A visible item without linkRes throws here.
            val linkText = resource(linkResId!!)
            val color = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)
            // Routes to item.linkText, with null turned into an empty string, then calls the
            // property through this, since the local val shadows its name.
            val onLinkClick = {
                // 路由跳转
                val linkUrl = item.linkText
                RouteDispatcher.routeTo(context, linkUrl.orEmpty(), null, null)
                this.onLinkClick()
            }
            // Only the first occurrence is spanned; hint "Read terms here" with link "terms" spans
            // indices 5 to 10. If the link is absent, the text stays null.
            val linkTextStart = hintText.indexOf(linkText)
            if (linkTextStart >= 0) {
                val spannableString = SpannableString(hintText)
                val clickableSpan = ColorClickableSpan(color, onLinkClick)
                spannableString.setSpan(clickableSpan, linkTextStart, linkTextStart + linkText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                hintView.text = spannableString
                // 使超链接生效
                hintView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
        // Overwrites any span from the visible branch, so that link is lost when both flags are
        // set.
        if (item.showText) {
            hintView.text = resource(hintResId)
        }
        if (item.ellipsize) {
            hintView.maxLines = 2
            hintView.ellipsize = TextUtils.TruncateAt.END

            val hintText = resource(hintResId)
            // An ellipsized item without linkRes throws here.
            val linkText = resource(linkResId!!)
            val color = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)
            // Tapping shows the link string in an alert instead of routing.
            val onLinkClick = {
                // 弹窗显示链接文字
                CommonDialogHelper.createAlertDialogWithDefaults(
                    context = context,
                    alertMsg = linkText
                ).show()
            }
            val linkTextStart = hintText.indexOf(linkText)
            // If the link string is absent, text from earlier steps is kept, or null if none set
            // it.
            if (linkTextStart >= 0) {
                val spannableString = SpannableString(hintText)
                val clickableSpan = ColorClickableSpan(color, onLinkClick)
                spannableString.setSpan(clickableSpan, linkTextStart, linkTextStart + linkText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                hintView.text = spannableString
                // 使超链接生效
                hintView.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * Reapplies the skin on attach, doing nothing once the activity is gone.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (activityRef.get() as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val topLine = itemView.findViewById<View>(R.id.v_top_line)
        val hintView = itemView.findViewById<TextView>(R.id.tv_hint)
    }
}
