/*
 * Opens the assignment-state web page from the current server configuration when the span's text
 * is tapped, and draws that text in the brand blue colour.
 */
package com.symetor.asia.trade.orderstatus.viewbinder

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import app.order.RouteHelper
import com.symetor.asia.middleware.manager.ServerConfig
import com.symetor.asia.trade.R

class AssignmentStateLinkSpan(val context: Context) :
    ClickableSpan() {
    override fun onClick(widget: View) {
        // When the current configuration has no trade URL, the empty string is what gets passed on
        // to openWebPage.
        val url: String =   ServerConfig.getCurrent().tradeUrl?.getAssignmentStateUrl() ?: ""
        RouteHelper.openWebPage(url)
    }

    override fun updateDrawState(ds: TextPaint) {
        // Only the colour is set and super is not called, so the default underline that
        // ClickableSpan would apply is not drawn.
        ds.color = ContextCompat.getColor(context, R.color.resource_color_brand_blue_49b7ff)
    }
}
