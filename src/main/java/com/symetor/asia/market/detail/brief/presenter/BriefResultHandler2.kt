/*
 * Handles one result for a market brief screen or a watchlist tab, with the mode set at
 * construction choosing which. In mode 0 the target is an ActivityHolder and the value is a
 * ReportData. The handler then shows the empty or content state, and for type 0 it shows the year
 * and half-year options only when matching entries exist. It then copies the response's sections
 * into the activity's reportData and refreshes the adapter, indicator and pager. In any other mode
 * the value is a Throwable: it is logged and the watchlist tab given by type is marked failed.
 */
package com.symetor.asia.market.detail.brief.presenter

import android.view.View
import cn.belnorex.logger.Logs
import com.symetor.asia.market.R
import com.symetor.asia.middleware.model.Status
import com.symetor.asia.watchlist.roottab.viewmodel.WatchlistViewModel
import app.rx.functions.ResultConsumer
import report.DatedValue
import report.ReportData

/**
 * The target and the value passed to accept must match the mode, or the casts throw
 * ClassCastException. type is only compared to 0 on the success path, and on the failure path it
 * is passed on as the tab to update.
 */
class BriefResultHandler2(val type: Int,
                          val mode: Int,
                          val target: Any) : ResultConsumer {
    override fun accept(t: Any) {
        when (mode) {
            0 -> {
                val loader = target as ActivityHolder
                val resp = t as ReportData
                val dest = loader.activity
                (resp.sections as ArrayList<Any?>).apply {
                    // An empty section list only switches to the empty state and leaves the
                    // activity's earlier reportData as it was.
                    if (isEmpty()) dest.stateLayout.showEmpty() else {
                        dest.stateLayout.showContent()
                        if (type == 0) {
                            // Year and half-year options are shown only when such entries exist
                            if (find {
                                        (it as DatedValue?)?.value == 4
                                    } != null) {
                                dest.findViewById<View>(R.id.rb_year).visibility = View.VISIBLE
                            } else {
                                dest.findViewById<View>(R.id.rb_year).visibility = View.GONE
                            }
                            if (find {
                                        (it as DatedValue?)?.value == 2
                                    } != null) {
                                dest.findViewById<View>(R.id.rb_half).visibility = View.VISIBLE
                            } else {
                                dest.findViewById<View>(R.id.rb_half).visibility = View.GONE
                            }
                        }

                        // The activity's collections are cleared and refilled in place rather than
                        // reassigned, so any holder of those references sees the new entries. The
                        // !! on sectionsByName throws NullPointerException if either map is null.
                        with(dest.reportData) {
                            (sections as ArrayList<Any?>).clear()
                            sectionsByName!!.clear()

                            sections.addAll(resp.sections)
                            sectionsByName.putAll(resp.sectionsByName!!)
                        }

                        with(dest) {
                            // The adapter is notified before the indicator is rebound and the
                            // pager is moved to page 0, so both work from the new page count.
                            adapter.notifyDataSetChanged()
                            tabIndicator.bindViewPager(viewPager)
                            viewPager.currentItem = 0
                        }
                    }
                }
            }
            else -> {
                val dest = target as WatchlistViewModel
                val cause = t as Throwable
                Logs.facade.error("manual refresh watchlist failed, error = $cause")
                dest.updateTabStatus(type, Status.Failed(cause), false)
            }
        }
    }

}
