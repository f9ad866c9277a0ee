/*
 * When a trade account is observed, starts a portfolio query for that account with the view's
 * stock code and market, and sends the results to a callback bound to the view.
 */
package com.symetor.asia.trade.shortcut.portfolio;

import androidx.lifecycle.Observer;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.middleware.model.TradeAccountBean;

public final class PortfolioAccountObserver implements Observer {

    public final PortfolioView view;

    public PortfolioAccountObserver(PortfolioView view) {
        this.view = view;
    }

    @Override
    public final void onChanged(Object value) {
        TradeAccountBean account = (TradeAccountBean)value;
        // A null account starts no query.
        if (account != null) {
            PortfolioView portfolioView = view;
            BaseActivity activity = portfolioView.activity;
            io.reactivex.disposables.Disposable[] disposables = new io.reactivex.disposables.Disposable[1];
            disposables[0] = portfolioView.viewModel.queryPortfolio(account.getAccountNum(), portfolioView.stockCode, portfolioView.market, new PortfolioView$tradeAccountObserver$1$1$1(portfolioView));
            // The returned disposable is added to the activity's disposables collection rather
            // than kept by the observer.
            activity.disposables.addAll(disposables);
        }

    }

}
