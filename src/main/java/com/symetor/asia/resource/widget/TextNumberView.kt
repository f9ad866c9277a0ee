/*
 * Row with a label and a value, inflated from resource_text_number_view into this LinearLayout.
 * Both TextViews are looked up by id once and then served from a cache.
 */
package com.symetor.asia.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.symetor.asia.resource.R

/**
 * 文字-数字布局
 * 例如
 * 买入(元) 5.5
 *
 */
class TextNumberView(context: Context, attributes: AttributeSet?) : LinearLayout(context, attributes, 0) {

    init {
        LayoutInflater.from(context).inflate(R.layout.resource_text_number_view, this)
    }

    private val viewCache = hashMapOf<Int, View>()

    private fun getCachedView(viewId: Int): View? {
        return viewCache[viewId] ?: findViewById<View>(viewId)?.also {
            viewCache[viewId] = it
        }
    }

    /**
     * colorId goes straight to setTextColor, so it must be a color value, not a resource id.
     */
    fun setTextAndNumber(colorId: Int, text: String?, number: String?) {
        (getCachedView(R.id.tv_text) as TextView).text = text
        (getCachedView(R.id.tv_number) as TextView).text = number
        (getCachedView(R.id.tv_number) as TextView).setTextColor(colorId)
    }

    /**
     * Hides the number, and setTextAndNumber does not make it visible again.
     */
    fun setPreText(text: String?){
        (getCachedView(R.id.tv_text) as TextView).text = text
        (getCachedView(R.id.tv_number) as TextView).visibility = View.GONE
    }

}
