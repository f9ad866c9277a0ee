/*
 * Consumes the warrants list request in two roles chosen by kind. On subscription it puts the
 * activity into its loading state, and on a response it updates the delay tip, the tab counts and
 * the list. A strict success with items flags each item as delayed or not and distributes them. A
 * strict success with no items, or a failed response with code 200, shows empty results, and any
 * other code becomes an error. UI work is skipped when the presenter's activity is null.
 */
package com.symetor.asia.market.detail.warrants

import com.symetor.asia.market.R
import com.symetor.asia.middleware.ui.QuoteTipView
import com.symetor.asia.network.model.Data
import com.symetor.asia.network.model.market.WarrantsModel
import com.symetor.asia.network.model.market.WarrantsResp
import com.symetor.asia.network.transformer.RequestFailedException
import quote.QuoteDelayModel
import java.util.Collections

/**
 * Kind 0 switches the page into its loading state; any other kind handles the warrants list response.
 */
class WarrantsResponseConsumer(val presenter: WarrantsPresenter, val kind: Int) : io.reactivex.functions.Consumer<Any> {
    override fun accept(data: Any) {
        when (kind) {
            0 -> {
                // The Disposable is only cast here, not stored or disposed.
                data as io.reactivex.disposables.Disposable
                presenter.activity?.setLoadingState(true)
            }
            else -> {


                (data as Data<WarrantsResp>).run {
                    presenter.run {
                        if (isStrictSuccess) {
                            activity?.also {
                                val tip = entity.tip
                                val currQuoteTime = entity.curr_quote_time
                                val tipView = it.findViewById<QuoteTipView>(R.id.layout_delay_top_tip)
                                val quoteTime = currQuoteTime ?: ""
                                // an unparsable quote time falls back to 0
                                val timestamp = try {
                                    // parseLong also throws NumberFormatException for null, so a
                                    // missing quote time gives 0 as well.
                                    java.lang.Long.parseLong(currQuoteTime)
                                } catch (e: NumberFormatException) {
                                    0L
                                }
                                tipView.setDelayModel(QuoteDelayModel("hk", tip, quoteTime, timestamp, null))
                            }

                            val listModels: List<WarrantsModel>? = entity.list
                            if (!listModels.isNullOrEmpty()) {

                                listModels.onEach {
                                    // Every item gets the same flag, which is true only when
                                    // entity.delay is exactly "1".
                                    it.isDelay = entity.delay=="1"
                                }
                                // Counts are passed with isLoaded true here, while the count
                                // refresh in WarrantsUpdateConsumer passes false.
                                updateCounts(true, entity.total)
                                activity?.distributeModels(listModels)
                            } else {
                                updateCounts(true, null)
                                activity?.distributeModels(Collections.emptyList())
                            }
                        } else {
                            // A result that is not a strict success but carries code 200 is
                            // treated as an empty list with zero counts rather than as an error.
                            // For example, code 500 goes to showError instead.
                            if (code == 200) {
                                updateCounts(true, null)
                                activity?.distributeModels(Collections.emptyList())
                            } else {
                                activity?.showError(RequestFailedException(code))
                            }
                        }
                    }
                }
            }
        }
    }
}
