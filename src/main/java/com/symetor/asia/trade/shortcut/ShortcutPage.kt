/*
 * Contract for one shortcut tab page: its view and lifecycle calls.
 */
package com.symetor.asia.trade.shortcut

import android.view.View

interface ShortcutPage {
    fun getView(): View

    fun pause()

    fun resume()

    fun refresh()

    fun release()
}
