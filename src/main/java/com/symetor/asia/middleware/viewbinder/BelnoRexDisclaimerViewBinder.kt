/*
 * Renders a disclaimer row in a multitype RecyclerView list. The tip text comes from string
 * resources and gets a colored tappable range over the click phrase, and tapping that range opens
 * an alert dialog titled with the disclaimer title. The DisclaimerStyle item supplies only the row
 * background and the tip's top and bottom padding; none of the wording comes from the item.
 */
package com.symetor.asia.middleware.viewbinder

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.middleware.R
import com.symetor.asia.middleware.manager.CommonDialogHelper
import me.drakeet.multitype.ItemViewBinder
import app.widget.ColorClickableSpan

// 免責聲明
class BelnoRexDisclaimerViewBinder : ItemViewBinder<DisclaimerStyle, BelnoRexDisclaimerViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): BelnoRexDisclaimerViewBinder.ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.middleware_layout_belnorex_disclaimer, parent, false))
    }

    /**
     * Each time the row attaches, a host that is a BaseActivity is handed the row view for skin
     * handling; any other context skips this step.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        (holder.itemView.context as? BaseActivity)?.onTargetViewSkinChanged(holder.itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DisclaimerStyle) {
        val context = holder.itemView.context
        val disclaimerTip: String = context.getString(R.string.resource_text_belnorex_disclaimer_tip)
        val disclaimerClick: String = context.getString(R.string.resource_text_disclaimer_click)
        val disclaimerTitle: String = context.getString(R.string.resource_text_belnorex_disclaimer)
        val clickColor: Int = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)
        val tipView: TextView = holder.tipView
        // 提示文本中查找点击文本所在的位置
        val start: Int = disclaimerTip.indexOf(disclaimerClick)
        // When the phrase is absent, the tip keeps whatever text the view already had and gets no
        // span or movement method.
        if (start >= 0) {
            val recommendText = SpannableString(disclaimerTip)
            // The span covers exactly the click phrase. With INCLUSIVE_EXCLUSIVE, text inserted at
            // its start would join the span, but text inserted at its end would not.
            recommendText.setSpan(
                ColorClickableSpan(clickColor) {
                    CommonDialogHelper.createAlertDialogWithDefaults(
                        context,
                        disclaimerTitle
                    ).show()
                },
                start,
                start + disclaimerClick.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tipView.text = recommendText
            // LinkMovementMethod routes touches on the text to the clickable spans inside it.
            tipView.movementMethod = LinkMovementMethod.getInstance()
        }
        holder.itemView.setBackgroundColor(item.backgroundColor)
        // Only the top and bottom padding come from the style; the left and right padding keep the
        // layout's values.
        tipView.setPadding(
            tipView.paddingLeft, item.paddingTop, tipView.paddingRight,
            item.paddingBottom
        )

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 免责提示
        val tipView: TextView = itemView.findViewById<TextView>(R.id.tv_disclaimer_tip)
    }
}
