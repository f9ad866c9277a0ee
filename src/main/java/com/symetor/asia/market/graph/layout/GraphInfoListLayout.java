/*
 * Hosts the level list and the deal list with their tabs, plus a panel that shows centred no-data
 * text. initAdapter creates the deal adapter on first use and sets tab and button visibility.
 * setDealListData replaces the deal page, while DealInsertTask, driven by handler, drains
 * pendingDeals into the top of the list. onDetachedFromWindow stops that task and disposes the
 * adapter's subscription.
 */
package com.symetor.asia.market.graph.layout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnorex.graph.view.RichFrameLayout;

import com.symetor.asia.market.R;
import com.symetor.asia.market.graph.extra.GraphInfoAdapter;
import com.symetor.asia.trade.orderstatus.view.DispatchingTouchListener;

import app.market.capital.ViewClickListener;

import app.ui.actions.ClickAction;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class GraphInfoListLayout extends FrameLayout {
    public final RecyclerView levelList;
    public final TextView levelTab;
    public final RecyclerView dealList;
    public final TextView dealDetailTab;
    public final RichFrameLayout dealDetailPanel;
    public final RadioGroup bottomButtons;
    public final View detailLayout;
    public GraphInfoAdapter adapter;
    public final int emptyTextSize = 14;
    /**
     * Created without a Looper, so it posts to the looper of the thread that builds this view.
     */
    public final Handler handler;
    public final Context context;
    public final DealInsertTask dealInsertTask;

    /**
     * A concurrent queue lets deals be offered from other threads while DealInsertTask polls it on
     * the handler's thread.
     */
    public final ConcurrentLinkedQueue<DealItem> pendingDeals = new ConcurrentLinkedQueue<>();
    public boolean isDataLoaded;
    public String stockCode;
    public String marketCode;

    public GraphInfoListLayout(Context context, AttributeSet attrs) {

        super(context, attrs, 0);
        this.context = context;
        inflate(getContext(), R.layout.market_graph_info_list_layout, this);
        levelList = findViewById(R.id.rv_level);
        levelTab = findViewById(R.id.rb_level);
        dealList = findViewById(R.id.rv_deal);
        dealDetailTab = findViewById(R.id.rb_deal_detail);
        dealDetailPanel = findViewById(R.id.rfl_deal_detail);
        bottomButtons = findViewById(R.id.rg_bottom_button);
        detailLayout = findViewById(R.id.ll_detail_layout);

        dealList.setOnTouchListener(new DispatchingTouchListener(this, 2));

        dealDetailTab.setOnClickListener(new ViewClickListener(this, 14));

        levelTab.setOnClickListener(new ClickAction(this, 13));

        handler = new Handler();
        dealInsertTask = new DealInsertTask(this);
    }

    /**
     * Builds ten placeholder rows: sell 5 down to sell 1 for i from 0 to 4, then buy 1 up to buy 5
     * for i from 5 to 9, each with -- text in the default grey.
     */
    private List<DealItem> getLevelDefaultList() {
        ArrayList<DealItem> levelDefaultList = new ArrayList<>();
        int colorDefault = ContextCompat.getColor(getContext(), R.color.resource_color_888a8d);

        for (int i = 0; i < 10; i++) {
            String content = "--";
            String title;
            if (i < 5) {
                title = getContext().getResources().getString(R.string.market_stock_sell) + (5 - i);
            } else {
                title = getContext().getResources().getString(R.string.market_stock_buy) + (i - 4);
            }
            levelDefaultList.add(new DealItem(title, colorDefault, content, content, colorDefault));
        }
        return levelDefaultList;
    }


    /**
     * Does nothing after the first call, so DealInsertTask and setDealListData can call it every
     * time.
     */
    public final void initAdapter() {
        if (adapter == null) {
            adapter = new GraphInfoAdapter(dealList, stockCode, marketCode);
            dealList.setAdapter(adapter);
            setVisibility(VISIBLE);
        } else {
            return;
        }
        dealDetailTab.setVisibility(VISIBLE);

        dealDetailPanel.setVisibility(VISIBLE);
        dealDetailPanel.showCenteredText(emptyTextSize, Color.WHITE, context.getString(R.string.resource_no_data));

        // VISIBLE is 0 while INVISIBLE and GONE are positive, so the sum is 0 only when both tabs
        // are visible. dealDetailTab was just made visible, so in effect this tests levelTab.
        boolean levelHide = dealDetailTab.getVisibility() + levelTab.getVisibility() == 0;
        if (levelHide) {
            levelTab.performClick();
            dealDetailTab.setText(R.string.market_hs_details);

            bottomButtons.setVisibility(VISIBLE);
            detailLayout.setVisibility(GONE);
        } else {
            bottomButtons.setVisibility(GONE);
            detailLayout.setVisibility(VISIBLE);
        }
        // The tabs accept clicks only in the two-tab layout.
        dealDetailTab.setClickable(levelHide);
        levelTab.setClickable(levelHide);
    }

    public void setDealListData(List<DealItem> data) {

        initAdapter();
        // The no-data text shows only when both the new page and the current list are empty.
        if ((data == null || data.isEmpty()) && adapter.items.size() == 0) {
            dealDetailPanel.showCenteredText(emptyTextSize, Color.WHITE, context.getString(R.string.resource_no_data));
        } else {

            dealDetailPanel.removeTextView();
            LinkedList<DealItem> olds = adapter.items;
            // A page of exactly 10 deals means more may follow: the footer is removed, and new
            // holders get fixed heights without the flash. A page of 7 keeps the footer and stores
            // the seventh deal's sequence in lastItemId.
            adapter.hasMoreData = data != null && data.size() == 10;
            if (adapter.hasMoreData) {
                int index;
                View view = adapter.footerView;
                index = view != null ? adapter.footers.indexOf(view) : -1;
                if (index >= 0) {
                    adapter.footers.remove(index);
                    // The removal position uses the old item count, so this must run before olds
                    // is cleared.
                    adapter.notifyItemRemoved(adapter.headers.size() + olds.size() + index);
                }
            } else if (data != null && !data.isEmpty()) {
                DealItem lastItem = data.get(data.size() - 1);
                adapter.lastItemId = lastItem.sequence;
            }
            olds.clear();
            if (data != null) {
                olds.addAll(data);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the callback ends DealInsertTask's repost loop.
        handler.removeCallbacks(dealInsertTask);
        if (adapter != null && adapter.disposable != null && !adapter.disposable.isDisposed()) {
            adapter.disposable.dispose();
        }
    }

    /**
     * One row of either list. The constructor takes the content colour before the content text,
     * and the detail colour last. side and displayText drive the symbol cell, highlighted records
     * the one-off flash, and sequence feeds lastItemId.
     */
    public static final class DealItem {
        public final String title;
        public final String content;
        public final String detail;
        public final int contentColor;
        public final int detailColor;
        public String side;
        public boolean highlighted;
        public int sequence;
        public String displayText;

        public DealItem(String title, int nominalPriceColor, String nominalPriceStr, String nominalCountStr, int nominalCountColor) {
            this.title = title;
            content = nominalPriceStr;
            detail = nominalCountStr;
            contentColor = nominalPriceColor;
            detailColor = nominalCountColor;
        }
    }


}
