/*
 * Supplies, when invoked, the TradeShortcutContainerViewModel scoped to the PortfolioView's
 * activity, so views in one activity share the instance its Factory builds.
 */
package com.symetor.asia.trade.shortcut.portfolio

import androidx.lifecycle.ViewModelProviders
import com.symetor.asia.trade.shortcut.TradeShortcutContainerViewModel

internal class PortfolioViewContainerViewModel(
        val view: PortfolioView
) : Function0<TradeShortcutContainerViewModel> {
    override fun invoke(): TradeShortcutContainerViewModel {
        val activity = view.activity
        return ViewModelProviders.of(
                activity,
                TradeShortcutContainerViewModel.Factory(activity)
        ).get(TradeShortcutContainerViewModel::class.java)
    }
}
