/*
 * Waits until the web page reports a non-zero content height. Then it fires onBottom once if the
 * page fits within the screen height, and removes itself.
 */
package com.symetor.asia.resource.widget

import android.graphics.Point
import android.util.DisplayMetrics
import android.view.ViewTreeObserver

class ScrollWebPreDrawListener(private val webView: ScrollWebView) : ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        return if (webView.contentHeight != 0) {
            val displayMetrics: DisplayMetrics = webView.context.resources.displayMetrics
            val size = Point(displayMetrics.widthPixels, displayMetrics.heightPixels)
            // The content height is scaled by density first: 600 × 3.0 = 1800 fits a 1920-pixel
            // screen.
            if (size.y >= webView.contentHeight * displayMetrics.density) {
                webView.scrollListener?.onBottom(0, 0, 0, 0)
            }
            webView.viewTreeObserver.removeOnPreDrawListener(this)
            false
        } else true
    }
}
