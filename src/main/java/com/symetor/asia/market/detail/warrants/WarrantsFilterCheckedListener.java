/*
 * Routes radio group check changes to one of four screens, with mode deciding how the untyped
 * target is cast. A target whose type does not match the mode fails on the cast. Mode 0 turns the
 * warrants maturity choice into a filter value and requests warrants again. Mode 1 asks the
 * constituent frame's refresh listener to reload with a ranking. Mode 2 sets the finance detail
 * report period and refetches. Any other mode switches a technique graph's indicator.
 */
package com.symetor.asia.market.detail.warrants;

import android.widget.RadioGroup;

import cn.belnorex.graph.helper.IndicatorHelper;
import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.finance.FinanceDetailActivity;
import com.symetor.asia.market.stock.MarketIndexRefreshListener;
import com.symetor.asia.network.model.market.WarrantsFilterModel;

import market.constituent.ConstituentFrame;
import market.graph.widget.TechniqueGraphView;

public final class WarrantsFilterCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final int mode;

    /**
     * Declared as Object because its real type depends on mode.
     */
    public final Object target;

    public WarrantsFilterCheckedListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (mode) {
            case 0:
                WarrantsActivity warrantsActivity = (WarrantsActivity) target;
                WarrantsFilterModel filterModel = warrantsActivity.issuerFilterModel;

                // While the activity is filling the panel itself, checks must not start requests,
                // so nothing is written to the model and no request is made.
                if (warrantsActivity.updatingFilter) {
                    break;
                }
                // Each of the four maturity buttons maps to 1 to 4. For example
                // rb_maturity_range_three gives 3. Any other id, such as a cleared group, gives
                // null.
                Integer maturityTypeChecked = id == R.id.rb_maturity_range_one ? Integer.valueOf(1)
                        : (id == R.id.rb_maturity_range_two ? Integer.valueOf(2)
                        : (id == R.id.rb_maturity_range_three ? Integer.valueOf(3)
                        : (id == R.id.rb_maturity_range_four ? Integer.valueOf(4) : null)));
                filterModel.setMaturityDayType(maturityTypeChecked);

                Logs.facade.info("on click maturity checked in warrants filter panel, the checked maturity = " + filterModel.getMaturityDayType());

                // Sends the edited model with code 4, as the other filter panel listeners do.
                WarrantsActivity.requestWarrants(warrantsActivity, filterModel, 4);
                break;

            case 1:
                ConstituentFrame constituentFrame = (ConstituentFrame) target;
                // 切换排序主动接口
                MarketIndexRefreshListener listener = constituentFrame.getRefreshListener();
                // The ids are compared with the frame's current buttons rather than fixed resource
                // ids. Each branch passes the same ranking both as an int and as a string, 0 for
                // up, 1 for down and 2 for amount.
                if (id == constituentFrame.getUpRankButton().getId()) {
                    // With no refresh listener set, the check changes nothing and is not logged.
                    if (listener != null) {
                        listener.reloadGraph(0, "0");
                        Logs.facade.info("ConstituentFrame upRank click");
                    }
                } else if (id == constituentFrame.getDownRankButton().getId()) {
                    if (listener != null) {
                        listener.reloadGraph(1, "1");
                        Logs.facade.info("ConstituentFrame downRank click");
                    }
                } else if (id == constituentFrame.getAmountRankButton().getId()) {
                    if (listener != null) {
                        listener.reloadGraph(2, "2");
                        Logs.facade.info("ConstituentFrame amountRank click");
                    }
                }
                break;

            case 2:
                FinanceDetailActivity financeDetailActivity = (FinanceDetailActivity) target;
                // The date codes are all 0, annals 4, three reports 3, middle report 2 and report
                // 1. Each is stored before requestData runs, so the request uses the new period.
                // An id matching no tab leaves date unchanged and makes no request.
                if (id == financeDetailActivity.allTab.getId()) {
                    financeDetailActivity.date = 0;
                    financeDetailActivity.requestData();
                } else if (id == financeDetailActivity.annalsTab.getId()) {
                    financeDetailActivity.date = 4;
                    financeDetailActivity.requestData();
                } else if (id == financeDetailActivity.threeReportsTab.getId()) {
                    financeDetailActivity.date = 3;
                    financeDetailActivity.requestData();
                } else if (id == financeDetailActivity.middleReportTab.getId()) {
                    financeDetailActivity.date = 2;
                    financeDetailActivity.requestData();
                } else if (id == financeDetailActivity.reportTab.getId()) {
                    financeDetailActivity.date = 1;
                    financeDetailActivity.requestData();
                }
                break;
            default:
                TechniqueGraphView graphView = (TechniqueGraphView) target;
                // Looks up the technique bound to the checked button, passing 1 as the fallback
                // value.
                int technique = graphView.titleResIds.get(id, 1);
                // The technique's default period comes from the shared indicator helper. The same
                // technique and period pair is used for both the title and the graph below, so the
                // two stay in agreement.
                int defaultPeriod = IndicatorHelper.instance.markSignals.get(technique);
                graphView.bindTitle(technique, defaultPeriod);

                // The graph is switched after the title is bound, so both show the newly chosen
                // indicator.
                graphView.techniqueGraph.getTechniqueGraph().setMiddleMode(technique, defaultPeriod);
                break;
        }

    }
}
