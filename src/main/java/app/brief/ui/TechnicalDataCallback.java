/*
 * Feeds technical-indicator responses into a TechnicalDataContext through an RxJava consumer. Kind
 * 0 puts the loading layout into its loading state and logs the market and security codes. Any
 * other kind casts the emitted value to TechnicalDataResp and shows either the empty state or
 * content with label and value rows in the context's technical adapter. The row set depends on
 * whether the security type is a convertible bond or a warrant.
 */
package app.brief.ui;

import android.content.Context;
import android.util.Pair;

import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;

import com.symetor.asia.market.R;
import com.symetor.asia.middleware.helper.MarketUtils;
import com.symetor.asia.network.model.market.SecurityBasicInfo;
import com.symetor.asia.network.model.market.TechnicalData;
import com.symetor.asia.network.model.market.TechnicalDataResp;

import java.util.ArrayList;

public final class TechnicalDataCallback implements io.reactivex.functions.Consumer {
    /**
     * 0 marks the start of a request; any other value renders a response.
     */
    public final int kind;
    public final TechnicalDataContext presenter;

    public TechnicalDataCallback(TechnicalDataContext presenter, int kind) {
        this.kind = kind;
        this.presenter = presenter;
    }

    /**
     * Non-zero kinds need obj to be a non-null TechnicalDataResp, otherwise the cast or field
     * access throws.
     */
    @Override
    public final void accept(Object obj) {
        switch(this.kind) {
            case 0: {
                presenter.failedLoadingLayout.showLoading();
                SecurityBasicInfo info = presenter.securityBasicInfo;
                Object[] param = new Object[]{info.marketCode, info.securityCode};
                Logs.Companion.info("start to request technical data marketCode = %s, stockCode = %s", param);
                // Returning here keeps the loading case from falling into the rendering default.
                return;
            }
            default:
                TechnicalDataResp resp = (TechnicalDataResp)obj;
                FailedLoadingEmptyLayout loadingLayout = presenter.failedLoadingLayout;
                Context context = presenter.activity;
                if (resp.technicalData != null) {
                    Logs.Companion.info("request technical data success");
                    loadingLayout.showContent();
                    TechnicalData technicalData = resp.technicalData;
                    // Stays empty for security types that are neither convertible bond nor
                    // warrant, so the adapter is cleared while content is still shown.
                    ArrayList list = new ArrayList();

                    // The convertible-bond check runs first, so a type passing both checks gets
                    // this nine-row set; values are added as they are, with no empty check, so a
                    // null field still gets a row.
                    if (MarketUtils.isConvertibleBondSecurityType(presenter.securityBasicInfo.getSecurityType())) {
                        list.add(new Pair(context.getString(R.string.market_effective_gearing), technicalData.effectiveGearing));
                        list.add(new Pair(context.getString(R.string.market_leverage_ratio), technicalData.leverageRatio));
                        list.add(new Pair(context.getString(R.string.market_premium), technicalData.premium));
                        list.add(new Pair(context.getString(R.string.market_delta), technicalData.delta));
                        list.add(new Pair(context.getString(R.string.market_implied_volatility), technicalData.impliedVolatility));
                        list.add(new Pair(context.getString(R.string.market_break_even_point), technicalData.breakEvenPoint));
                        list.add(new Pair(context.getString(R.string.market_moneyness), technicalData.moneyness));
                        list.add(new Pair(context.getString(R.string.market_outstanding), technicalData.outstanding));
                        list.add(new Pair(context.getString(R.string.market_outstandingratio), technicalData.outstandingRatio));
                    } else if (MarketUtils.isWarrantSecurityType(presenter.securityBasicInfo.getSecurityType())) {
                        list.add(new Pair(context.getString(R.string.market_leverage_ratio), technicalData.leverageRatio));
                        list.add(new Pair(context.getString(R.string.market_premium), technicalData.premium));
                        list.add(new Pair(context.getString(R.string.market_break_even_point), technicalData.breakEvenPoint));
                        list.add(new Pair(context.getString(R.string.market_moneyness), technicalData.moneyness));
                        list.add(new Pair(context.getString(R.string.market_outstanding), technicalData.outstanding));
                        list.add(new Pair(context.getString(R.string.market_outstandingratio), technicalData.outstandingRatio));
                    }

                    // Items are replaced as a whole and notifyDataSetChanged makes the list redraw
                    // them.
                    presenter.technicalAdapter.items = list;
                    presenter.technicalAdapter.notifyDataSetChanged();
                } else {
                    // A null technicalData shows the empty state and leaves the adapter as it was.
                    loadingLayout.showEmpty();
                }
        }
    }
}
