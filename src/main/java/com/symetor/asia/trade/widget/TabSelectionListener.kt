/*
 * Routes TabLayout selection events to a PositionOrderTabView, which records the selected index
 * and shows that tab's page; unselecting a tab hides its page.
 */
package com.symetor.asia.trade.widget

import com.google.android.material.tabs.TabLayout

class TabSelectionListener( val tabSwitcher: PositionOrderTabView ) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tabSwitcher.apply {
            // A null tab falls back to position 0.
            updateTabIndexAction(tab?.position?:0)
            tabContents[tab?.position?: 0].onShow()
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tabSwitcher.apply {
            tabContents[tab?.position?: 0].onHide()
        }
    }
}
