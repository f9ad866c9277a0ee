/*
 * Screen showing a ranked list of stocks for one market sector, refreshed by swipe-to-refresh and
 * whenever the shown market opens. createContentView reads the rank type from the launching
 * intent, and for rank type "2" also the title, colour, market, sector and list type; it then
 * builds the list view and its adapter. setLoadingState and onMarketStatusChanged both ask the
 * DelegatingAdapter presenter for the current page with the stored market, list type and sector.
 * The two requests differ only in the final flag.
 */
package com.symetor.asia.market.controller;

import app.barcode.ActionDispatcher;
import app.barcode.DelegatingAdapter;

import android.view.View;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.market.adapter.StockListAdapter;

import cn.belnorex.logger.Logs;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.symetor.asia.market.R;
import com.symetor.asia.watchlist.helper.DividendErrorCallback;

@Route(path = "/market/MarketStockListActivity")
public class MarketStockListActivity extends AbsMarketBaseActivity {

    public static final int DEFAULT_FLAG;

    public DelegatingAdapter presenter;

    public ListView headerListView;
    public SwipeRefreshLayout swipeRefreshLayout;

    public StockListAdapter adapter;

    public View rootView;
    /**
     * Replaced by the intent extra in createContentView, which is null if the extra is absent; the
     * check there uses "2".equals, so null is handled.
     */
    public String rankType = "1";
    public int page = 1;
    public String title;
    public String changeRate;
    public int colorType;
    /**
     * Stays "" unless rank type "2" supplies it; with "" neither the "hk" nor the "hs" branch in
     * onMarketStatusChanged can match.
     */
    public String marketCode = "";
    public String sector = "";
    public String stockListType = "";
    public boolean manualRefresh = false;

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onMarketStatusChanged(boolean hsOpen, boolean hkOpen) {
        // e.g. marketCode "hk" with hkOpen true and hsOpen false gives opened true; "hs" with the
        // same flags gives false.
        boolean opened = "hk".equals(marketCode) && hkOpen
                || "hs".equals(marketCode) && hsOpen;
        // The request is skipped while the screen is not resumed, and it is sent with false as the
        // last flag, unlike the manual refresh.
        if (opened && resumed) {
            Logs.Companion.e("start to query one concept rank for update status", new Object[0]);
            presenter.request(page, marketCode, stockListType, sector, false);
        }
    }

    @Override
    public final View createContentView() {
        rankType = getIntent().getStringExtra("stockListRank");
        rootView = View.inflate(this, R.layout.market_stock_rank_list, null);
        presenter = new DelegatingAdapter(this);

        headerListView = rootView.findViewById(R.id.header_listView);
        headerListView.setDividerHeight(0);
        headerListView.setDivider(null);
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new ActionDispatcher(this, 29));

        // Only rank type "2" reads the extra fields and builds a StockListAdapter; for any other
        // type these fields keep their defaults.
        if ("2".equals(rankType)) {
            title = getIntent().getStringExtra("stockListTitle");
            changeRate = getIntent().getStringExtra("changeRate");
            colorType = getIntent().getIntExtra("colorType", 2);
            marketCode = getIntent().getStringExtra("marketCode");
            sector = getIntent().getStringExtra("stockListSector");
            stockListType = getIntent().getStringExtra("stockListType");

            titleView.setText(title);
            adapter = new StockListAdapter(rankType, title, changeRate, colorType, sector,
                    marketCode, this, new DividendErrorCallback(this, 10));
        }

        // The footer is added before setAdapter, the order that older ListView releases require
        // for footer views.
        headerListView.addFooterView(footerContainer);
        headerListView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public final void setLoadingState(boolean manualRefresh) {
        this.manualRefresh = manualRefresh;
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        Logs.Companion.e("start to query one concept rank for manually refresh", new Object[0]);
        // Passes true as the last flag, the one difference from the request made on a market
        // status change.
        presenter.request(page, marketCode, stockListType, sector, true);
    }
}
