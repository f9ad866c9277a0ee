/*
 * Hosts the trade tabs as a standalone screen: it maps the TAB_NAME extra to a tab index and adds
 * a TradeTabFragment that receives that index, the raw PARAMS string and BACK set to true.
 */
package com.symetor.asia.trade.base

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.symetor.asia.middleware.component.BaseTranslucentActivity
import com.symetor.asia.trade.R
import app.tab.TradeOperation

@Route(path = "/trade/TradeActivity")
class TradeActivity : BaseTranslucentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trade_activity_transaction)

        // Missing extras become empty strings, so later steps never see null.
        val tabName = intent.getStringExtra("TAB_NAME").orEmpty()
        val params = intent.getStringExtra("PARAMS").orEmpty()

        // When the factory returns null, for example for an unrecognised name, the index falls
        // back to 1.
        val index = (TradeOperation.Operation.OperationFactory.create(tabName, emptyMap())?.code ?: 1)

        val tabFragment: Fragment = TradeTabFragment().apply {
            arguments = bundleOf("TAB_INDEX" to index, "PARAMS" to params, "BACK" to true)
        }
        // commitNow adds the fragment synchronously, before onCreate returns.
        supportFragmentManager.beginTransaction()
            .add(R.id.frag_trade, tabFragment).commitNow()
    }
}
