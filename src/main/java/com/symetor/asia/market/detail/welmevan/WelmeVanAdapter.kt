/*
 * Adapter for a WelmeVanResp list, built on RecyclerHeaderFooterAdapter, with an extra header view
 * and a disclaimer footer view. The init block inflates both views as GONE, wires the disclaimer
 * fold toggle and a clickable span in its tip text, then adds both through insertHeader and
 * addHeader. Data rows use WelmeVanViewHolder, whose views and tag layout are looked up once in
 * createDataViewHolder. Attached rows get the host's skin reapplied.
 */
package com.symetor.asia.market.detail.welmevan

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.market.capital.ViewClickListener
import com.symetor.asia.base.component.BaseActivity
import com.symetor.asia.market.R
import com.symetor.asia.market.detail.warrants.WarrantsCheckedChangeListener
import com.symetor.asia.network.model.market.WelmeVanResp
import com.symetor.asia.resource.widget.recycler.RecyclerHeaderFooterAdapter
import com.symetor.asia.resource.widget.recycler.RecyclerViewHolder
import com.symetor.asia.resource.widget.tag.TagLayoutManager
import welmevan.DisclaimerClickAction
import app.widget.ColorClickableSpan

/**
 * recyclerView supplies the context and acts as parent for inflation, and marketCode is copied
 * into every data holder.
 */
open class WelmeVanAdapter(val recyclerView: RecyclerView, val marketCode: String) :
    RecyclerHeaderFooterAdapter<WelmeVanResp>() {
    /**
     * Inflated with recyclerView as parent so layout params resolve, but not attached to it.
     */
    val headerView = LayoutInflater.from(recyclerView.context)
        .inflate(R.layout.market_item_hot_stock_header, recyclerView, false)
    val footerView = LayoutInflater.from(recyclerView.context)
        .inflate(R.layout.market_item_hot_stock_footer, recyclerView, false)
    /**
     * Found once in the footer and exposed as a field; nothing in this class writes to it.
     */
    val delayTipView = footerView.findViewById<TextView>(R.id.tv_delay_tip)

    init {
        // Both extra views start GONE, and nothing in this class makes them visible.
        headerView.visibility = View.GONE
        // Inserting at headers.size places this view after any headers already present.
        insertHeader(headers.size, headerView)
        footerView.visibility = View.GONE
        val foldButton = footerView.findViewById<CheckBox>(R.id.fold_view)
        val foldContent = footerView.findViewById<View>(R.id.disclaimer_detail)
        // Tapping the disclaimer title goes through a ViewClickListener holding foldButton. Check
        // changes on foldButton go to a WarrantsCheckedChangeListener holding the disclaimer
        // detail view.
        footerView.findViewById<View>(R.id.disclaimer_title).setOnClickListener(ViewClickListener(foldButton, 9))
        foldButton.setOnCheckedChangeListener(WarrantsCheckedChangeListener(foldContent, 3))
        footerView.findViewById<TextView>(R.id.tv_disclaimer_tip).run {
            val disclaimerTip = recyclerView.context.getString(R.string.resource_text_belnorex_disclaimer_tip)
            val click = recyclerView.context.getString(R.string.resource_text_disclaimer_click)
            val disclaimer = recyclerView.context.getString(R.string.resource_text_belnorex_disclaimer)
            val clickableColor = ContextCompat.getColor(recyclerView.context, R.color.resource_color_brand_blue_49b7ff)
            val span = ColorClickableSpan(
                clickableColor,
                DisclaimerClickAction(
                    this@WelmeVanAdapter,
                    disclaimer
                )
            )
            // Example: with the tip "Tap here for details" and the click text "here", start is 4
            // and the span covers 4 to 8. If the click text does not occur in the tip, start is -1
            // and the text stays as inflated, with no movement method.
            val start = disclaimerTip.indexOf(click)
            if (start >= 0) {
                val spannable = SpannableString(disclaimerTip)
                // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start joins the span,
                // while text inserted at its end does not.
                spannable.setSpan(span, start, start + click.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                text = spannable
                // LinkMovementMethod is what lets a TextView route taps to clickable spans in its
                // text.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
        // The footer view is added with addHeader, after headerView.
        addHeader(footerView)
    }

    override fun createDataViewHolder(parent: ViewGroup): RecyclerViewHolder<WelmeVanResp> {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.market_item_hot_stock, parent, false)
        val holder = WelmeVanViewHolder(itemView)

        // Every holder gets the same stockTag, the adapter's marketCode.
        holder.stockTag = marketCode
        holder.iconView = itemView.findViewById(R.id.iv_icon)
        holder.nameView = itemView.findViewById(R.id.tv_stock_name)
        holder.codeView = itemView.findViewById(R.id.tv_stock_code)
        holder.priceView = itemView.findViewById(R.id.tv_stock_price)
        holder.changeView = itemView.findViewById(R.id.tv_ratio)
        val config = TagLayoutManager.Config(
            itemView.context,
            itemView.findViewById(R.id.tl_tag)
        )
        // The tag layout over tl_tag is built once per holder.
        holder.tagLayout = TagLayoutManager(config)


        return holder
    }

    /**
     * super runs first; the skin is reapplied only when the row's context is a BaseActivity.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemView.context is BaseActivity) {
            (holder.itemView.context as BaseActivity).onTargetViewSkinChanged(holder.itemView)
        }
    }
}
