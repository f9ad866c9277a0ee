/*
 * Receives company-overview responses through an RxJava consumer and fills the company detail
 * screen held by a CompanyDetailFrame. One class serves two roles chosen by kind: kind 0 puts the
 * frame's loading layout into its loading state and logs the market and security codes, while any
 * other kind casts the emitted value to CompanyDetailResp and renders it. Rendering picks a layout
 * by market code and, for Hong Kong, by security type. It then either sets the title and
 * description views or replaces the frame's constituent adapter items with label and value rows.
 * As a retry listener it hands retries back to the frame.
 */
package app.brief.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import cn.belnorex.logger.Logs;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;

import com.symetor.asia.market.R;
import com.symetor.asia.middleware.helper.MarketUtils;
import com.symetor.asia.network.model.market.CoOverViewData;
import com.symetor.asia.network.model.market.CompanyDetailResp;
import com.symetor.asia.network.model.market.SecurityBasicInfo;

import java.util.ArrayList;

public final class CompanyDetailCallback implements io.reactivex.functions.Consumer, FailedLoadingEmptyLayout.RetryListener {
    /**
     * Selects the accept behaviour: 0 marks the start of a request, and any other value renders a
     * response.
     */
    public final int kind;
    /**
     * Frame whose views, adapter, activity and security info are read and updated by every path of
     * this class.
     */
    public final CompanyDetailFrame owner;

    /**
     * Shows the empty state when coOverview is null; otherwise shows content and fills views for
     * US, Hong Kong or mainland market codes, checked in that order. For any other market code the
     * content state is shown but no view or adapter is changed.
     */
    private void showCompanyDetail(CompanyDetailResp resp) {
        CompanyDetailFrame frame = owner;
        FailedLoadingEmptyLayout failedLoadingLayout = frame.failedLoadingLayout;
        // The frame's activity supplies the localized row labels.
        Context context = frame.activity;
        if (resp.coOverview != null) {
            Logs.Companion.info("request company detail data success");
            failedLoadingLayout.showContent();
            CoOverViewData coOverViewData = resp.coOverview;
            // US securities use only the title and description text; the constituent list is
            // hidden and its adapter is left untouched.
            if (MarketUtils.isUsMarket(frame.securityBasicInfo.marketCode)) {
                frame.constituentList.setVisibility(View.GONE);
                frame.titleView.setText(coOverViewData.englishName);
                frame.contentView2.setText(coOverViewData.briefDesc);
            } else if (MarketUtils.isHongKongMarket(frame.securityBasicInfo.marketCode)) {
                // Types matching isTypeSix or isTypeFour, or with product type 7, get this first
                // Hong Kong field set; product type 5 is checked only after these fail.
                if(MarketUtils.isTypeSix(frame.securityBasicInfo.getSecurityType()) || MarketUtils.isTypeFour(frame.securityBasicInfo.getSecurityType())
                        || MarketUtils.getProductType(frame.securityBasicInfo.getSecurityType()) == 7) {

                    // Title and description are hidden because this layout is shown entirely as
                    // rows.
                    frame.titleView.setVisibility(View.GONE);
                    frame.contentView2.setVisibility(View.GONE);

                    // Each field becomes a row only when non-empty, so the list holds between 0
                    // and 11 rows in the order written here; with only issuer and listDate set it
                    // has 2 rows.
                    ArrayList<Pair<String, String>> infoList = new ArrayList<>();
                    if (!TextUtils.isEmpty(coOverViewData.underlyingasset)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_related_property), coOverViewData.underlyingasset));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.issuer)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_issue), coOverViewData.issuer));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.warrantCharacter)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_security_property), coOverViewData.warrantCharacter));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.settlementmode)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_settlement_mode), coOverViewData.settlementmode));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.entitlementRatio)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_right_proportion), coOverViewData.entitlementRatio));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.issueVol)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_ipo_num), coOverViewData.issueVol));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.strikePriceRange)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_strike_price_range), coOverViewData.strikePriceRange));
                    }
                    if (!TextUtils.isEmpty(coOverViewData.listDate)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_ipo_time), coOverViewData.listDate));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.lastTradingDay)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_last_trade_day), coOverViewData.lastTradingDay));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.maturityDate)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_maturity_date), coOverViewData.maturityDate));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.maturityDatePricingType)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_maturity_date_pricing_type), coOverViewData.maturityDatePricingType));
                    }

                    // Items are swapped as a whole, and notifyDataSetChanged is needed for the
                    // list to redraw with the new rows.
                    frame.constituentAdapter.items = infoList;
                    frame. constituentAdapter.notifyDataSetChanged();
                } else if (MarketUtils.getProductType(frame.securityBasicInfo.getSecurityType()) == 5) {
                    frame.titleView.setVisibility(View.GONE);
                    frame.contentView2.setVisibility(View.GONE);

                    ArrayList<Pair<String, String>> infoList = new ArrayList<>();

                    if (!TextUtils.isEmpty(coOverViewData.etfType)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_etf_type), coOverViewData.etfType));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.underlyingasset)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_underlying_asset), coOverViewData.underlyingasset));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.issue)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_issue), coOverViewData.issue));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.listDate)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_list_date), coOverViewData.listDate));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.fundSize)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_fund_size), coOverViewData.fundSize));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.managementFee)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_management_fee), coOverViewData.managementFee));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.fundCurrency)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_fund_currency), coOverViewData.fundCurrency));
                    }

                    if (!TextUtils.isEmpty(coOverViewData.lotNumber)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_lotscopy), coOverViewData.lotNumber));
                    }

                    frame.constituentAdapter.items = infoList;
                    frame.constituentAdapter.notifyDataSetChanged();
                } else {
                    // Other Hong Kong types keep the title, set to fullName, and hide only the
                    // description.
                    frame.contentView2.setVisibility(View.GONE);
                    frame.titleView.setText(coOverViewData.fullName);

                    // Capacity 8 equals the most rows this branch can add: chairman, industry,
                    // majorShareHolder, timeToMarket, totalShares, hkShares, lotNumber and
                    // scaleOfSpread.
                    ArrayList<Pair<String, String>> infoList = new ArrayList<>(8);
                    if(!TextUtils.isEmpty(coOverViewData.chairman)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_president), coOverViewData.chairman));
                    }
                    // Industry is a list; a null or empty list adds no row, otherwise its entries
                    // are combined into one value by CompanyDetailFrame.joinLines.
                    if(coOverViewData.industry != null && coOverViewData.industry.size() != 0) {
                        infoList.add(new Pair<>(context.getString(R.string.market_belong_industry), CompanyDetailFrame.joinLines(coOverViewData.industry)));
                    }

                    if(!TextUtils.isEmpty(coOverViewData.majorShareHolder)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_major_shareholder), coOverViewData.majorShareHolder));
                    }
                    if(!TextUtils.isEmpty(coOverViewData.timeToMarket)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_ipo_time), coOverViewData.timeToMarket));
                    }

                    // For isTypeOne securities the total-shares row is added with no empty check,
                    // so it appears even when totalShares is empty or null, while hkShares still
                    // needs a value.
                    if (MarketUtils.isTypeOne(frame.securityBasicInfo.getSecurityType())) {
                        infoList.add(new Pair<>(context.getString(R.string.market_total_stock), coOverViewData.totalShares));
                        if(!TextUtils.isEmpty(coOverViewData.hkShares)) {
                            infoList.add(new Pair<>(context.getString(R.string.market_hk_total_stock), coOverViewData.hkShares));
                        }
                    }

                    if(!TextUtils.isEmpty(coOverViewData.lotNumber)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_one_stock_count), coOverViewData.lotNumber));
                    }

                    if(!TextUtils.isEmpty(coOverViewData.scaleOfSpread)) {
                        infoList.add(new Pair<>(context.getString(R.string.market_min_bid_price), coOverViewData.scaleOfSpread));
                    }

                    frame.constituentAdapter.items = infoList;
                    frame.constituentAdapter.notifyDataSetChanged();
                }
            } else if (MarketUtils.isMainlandMarket(frame.securityBasicInfo.marketCode)) {
                frame.titleView.setVisibility(View.GONE);
                frame.contentView2.setVisibility(View.GONE);

                ArrayList<Pair<String, String>> infoList = new ArrayList<>();
                if(!TextUtils.isEmpty(coOverViewData.fullName)) {
                    infoList.add(new Pair<>(context.getString(R.string.market_company_name), coOverViewData.fullName));
                }
                if(coOverViewData.industry != null && coOverViewData.industry.size() != 0) {
                    infoList.add(new Pair<>(context.getString(R.string.market_belong_industry), CompanyDetailFrame.joinLines(coOverViewData.industry)));
                }
                // Concept, like industry, is a list joined into a single row value.
                if(coOverViewData.concept != null && coOverViewData.concept.size() != 0) {
                    infoList.add(new Pair<>(context.getString(R.string.market_belong_concept), CompanyDetailFrame.joinLines(coOverViewData.concept)));
                }

                if(!TextUtils.isEmpty(coOverViewData.region)) {
                    infoList.add(new Pair<>(context.getString(R.string.market_belong_region), coOverViewData.region));
                }
                if(!TextUtils.isEmpty(coOverViewData.chairman)) {
                    infoList.add(new Pair<>(context.getString(R.string.market_board_chairman), coOverViewData.chairman));
                }
                if(!TextUtils.isEmpty(coOverViewData.majorShareHolder)) {
                    infoList.add(new Pair<>(context.getString(R.string.market_major_shareholder), coOverViewData.majorShareHolder));
                }
                if(!TextUtils.isEmpty(coOverViewData.ipoPrice)) {
                    infoList.add(new Pair<>(context.getString(R.string.market_ipo_price), coOverViewData.ipoPrice));
                }
                if(!TextUtils.isEmpty(coOverViewData.ipoNum)) {
                    infoList.add(new Pair<>(context.getString(R.string.market_ipo_num), coOverViewData.ipoNum));
                }
                if(!TextUtils.isEmpty(coOverViewData.listedDate)) {
                    infoList.add(new Pair<>(context.getString(R.string.market_ipo_time), coOverViewData.listedDate));
                }
                if(!TextUtils.isEmpty(coOverViewData.mainBusiness)) {
                    infoList.add(new Pair<>(context.getString(R.string.market_main_business), coOverViewData.mainBusiness));
                }

                frame.constituentAdapter.items = infoList;
                frame.constituentAdapter.notifyDataSetChanged();
            }

        } else {
            // A response without coOverview shows the empty state instead of content.
            failedLoadingLayout.showEmpty();
        }
    }

    /**
     * Binds the frame and the kind; both fields are final and never change afterwards.
     */
    public CompanyDetailCallback(CompanyDetailFrame frame, int kind) {
        this.kind = kind;
        this.owner = frame;
    }

    /**
     * Kind 0 ignores obj and only shows loading and logs; any other kind needs obj to be a
     * non-null CompanyDetailResp, or the cast or field access throws.
     */
    @Override
    public void accept(Object obj) {
        switch(kind) {
            case 0: {
                owner.failedLoadingLayout.showLoading();
                SecurityBasicInfo info = owner.securityBasicInfo;
                // Market code and security code fill the two %s placeholders of the log message,
                // in that order.
                Object[] param = new Object[]{info.marketCode, info.securityCode};
                Logs.Companion.info("start to request company detail data, marketCode = %s, stockCode = %s", param);
                // Without this return the case would fall through into default and try to render
                // obj as a response.
                return;
            }
            default:
                showCompanyDetail((CompanyDetailResp)obj);
        }
    }

    /**
     * Retry is passed straight to the frame's loadData; this class holds no request logic of its
     * own.
     */
    @Override
    public void onRetry() {
        owner.loadData();
    }
}
