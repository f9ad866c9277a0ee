/*
 * Sends header clicks (type 0) to toggleExpanded; any other type resets cycleIndex and advances
 * the spread list by one three-item page.
 */
package com.symetor.asia.middleware.topsearches

import android.view.View

class PluginClickListener(val plugin: TopSearchesPlugin, val type: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> plugin.toggleExpanded()
            else -> {
                plugin.cycleIndex = 0
                plugin.pageOffset += 3
                plugin.showSpreadStockList()
            }
        }
    }

}
