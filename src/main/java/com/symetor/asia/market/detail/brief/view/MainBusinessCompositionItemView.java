/*
 * Page view for one business composition: a ring chart with one coloured arc per revenue row, over
 * a list with a header row followed by the rows themselves. The constructor inflates the layout,
 * sets up a multi-type adapter with binders for the header and row types over a single items list,
 * themes the ring's inner circle and, inside a BaseActivity, registers for skin refreshes.
 * bindData recomputes the arcs and refills the list in place each time it is called.
 */
package com.symetor.asia.market.detail.brief.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import binder.RevenueRowBinder;
import binder.RowSummaryBinder;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.information.daily.SkinRefreshTask;
import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.RainbowRing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;


import report.Holding;
import report.RevenueRow;
import report.RowSummary;

import theme.ThemeColors;

import app.hex.ParseUtils;

public class MainBusinessCompositionItemView extends LinearLayout
{
    public static final int DEFAULT_FLAG = 0;
    public final MultiTypeAdapter adapter;
    /**
     * Handed to the adapter once; bindData clears and refills this same list, so the adapter never
     * needs a new one.
     */
    public final ArrayList items;
    public final RainbowRing ringView;
    
    public MainBusinessCompositionItemView(final Context context, final AttributeSet set) {
        super(context, set);
        this.items = new ArrayList();
        this.addView(LayoutInflater.from(context).inflate(R.layout.market_layout_main_business_composition_item, this, false), new LinearLayout.LayoutParams(-1, -1));
        this.ringView = (RainbowRing)this.findViewById(R.id.rbr_rainbow_ring);
        final RecyclerView rv = (RecyclerView)this.findViewById(R.id.rv_content);
        rv.setLayoutManager(new LinearLayoutManager(this.getContext()));
        rv.setNestedScrollingEnabled(false);
        rv.setHasFixedSize(true);
        this.adapter = new MultiTypeAdapter();
        rv.setAdapter(this.adapter);
        this.adapter.register(RevenueRow.class, new RevenueRowBinder());
        this.adapter.register(RowSummary.class, new RowSummaryBinder());
        this.adapter.setItems(this.items);
        this.ringView.setInnerCircleColor(ContextCompat.getColor(this.getContext(), ThemeColors.backgroundColorRes()));
        this.ringView.invalidate();
        if (context instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity)context;
            final List list = Collections.EMPTY_LIST;
            SkinManager.INSTANCE.registerSkinView(activity, new SkinRefreshTask(this, this));
        }
    }
    
    public final void bindData(final Holding item) {
        final ArrayList rows = item.holdings;
        final ArrayList arcs = new ArrayList<>();
        // An empty holdings list gives no arcs and a list with only the header row.
        final int size = rows.size();
        int i = 0;
        float total = 0.0F;
        // Sums the proportions as fractions: a value like "30%" loses its percent sign and is
        // divided by 100, with 0 given as the fallback for text that does not parse.
        for (int j = 0; j < size; j++) {
            total += ParseUtils.parseFloatOr(((RevenueRow)rows.get(j)).proportion.replace("%", ""), 0.0F) / 100.0F;
        }
        float start = 0.0F;
        for (; i < size; i++) {
            final RevenueRow row = (RevenueRow)rows.get(i);
            float sweep;
            // With one row, or when every proportion parses to 0, the last arc gets the full 360
            // degrees.
            if (i == size - 1) {
                // the last arc closes the ring
                sweep = 360.0F - start;
            }
            else {
                // Each sweep is the row's share of the total, so the arcs fill the ring even when
                // the proportions do not add to 100%; for example 30%, 20% and 50% give 108 and
                // 72, and the last arc gets 360 - 180 = 180.
                sweep = total > 0.0F ? ParseUtils.parseFloatOr(row.proportion.replace("%", ""), 0.0F) / 100.0F * 360.0F / total : 0.0F;
            }
            // Each arc starts where the previous one ended, offset by -90 degrees.
            arcs.add(new RainbowRing.RingSegment(-90.0F + start, sweep, row.color));
            start += sweep;
        }
        final RainbowRing.RingData data = new RainbowRing.RingData();
        data.segments = arcs;
        this.ringView.setData(data);
        final ArrayList items = this.items;
        items.clear();
        final Resources resources = this.getResources();
        // The header row is rebuilt on every bind from string resources and placed before the data
        // rows.
        items.add(new RowSummary(resources.getString(R.string.market_main_business_category),
                resources.getString(R.string.market_revenue), resources.getString(R.string.market_on_year_growth),
                resources.getString(R.string.market_proportion)));
        items.addAll(rows);
        // A full refresh is used because the whole list has been replaced.
        this.adapter.notifyDataSetChanged();
    }
}
