/*
 * A page that supplies its view and reacts to being shown or hidden.
 */
package com.symetor.asia.trade.widget

import android.view.View

interface WidgetPage {

    fun getView(): View

    fun onHide()

    fun onShow()
}
