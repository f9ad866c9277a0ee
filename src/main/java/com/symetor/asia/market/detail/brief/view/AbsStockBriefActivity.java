package com.symetor.asia.market.detail.brief.view;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import cn.belnorex.ui.core.FailedLoadingEmptyLayout;

import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.brief.presenter.BriefLoader;
import com.symetor.asia.middleware.component.BaseTranslucentActivity;
import com.symetor.asia.resource.helper.StatusUiHelper;
import com.symetor.asia.watchlist.helper.DividendErrorCallback;

import app.brief.ui.ViewHandler;

import app.widget.KeyValueCache;

import theme.ThemeColors;

/**
 * Base screen for stock brief pages. onCreate sets up a shared layout with a loading, empty and
 * failed state container, a subtitle header, a list and an optional extra section, and creates a
 * BriefLoader backed by a key-value cache named "stock_brief" with an empty requested-key set. It
 * reads the market and stock codes from the intent and only then calls initViews and loadData, so
 * those subclass hooks can use the codes. Subclasses supply the title resource, view setup and
 * loading, and may override getLayoutRes to add a section.
 */
public abstract class AbsStockBriefActivity extends BaseTranslucentActivity
{
    /**
     * Value getLayoutRes returns to mean that no extra section is inserted.
     */
    public static final int NO_EXTRA_LAYOUT = 0;
    public String marketCode;
    public String stockCode;
    public RecyclerView recyclerView;
    public BriefLoader presenter;
    public FailedLoadingEmptyLayout stateLayout;
    public LinearLayout linearLayout;
    
    public AbsStockBriefActivity() {
        super();
    }
    
    public final void resetLoadingState() {
        this.stateLayout.showContent();
    }
    
    /**
     * Returns an empty string rather than null when the intent had no market code, or before
     * onCreate has read it.
     */
    public final String getMarketCode() {
        String marketCode = this.marketCode;
        if (marketCode == null) {
            marketCode = "";
        }
        return marketCode;
    }
    
    /**
     * Same null-to-empty rule as getMarketCode, for the stock code.
     */
    public final String getStockCode() {
        String stockCode = this.stockCode;
        if (stockCode == null) {
            stockCode = "";
        }
        return stockCode;
    }
    
    @StringRes
    public abstract int getTitleRes();
    
    public abstract void initViews();
    
    public abstract void loadData();
    
    @LayoutRes
    public int getLayoutRes() {
        return AbsStockBriefActivity.NO_EXTRA_LAYOUT;
    }
    
    @Override
    public final void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.market_activity_brief_company_common);
        final BriefLoader presenter = new BriefLoader();
        // A new set per onCreate means each screen instance reads each cache key at most once; the
        // initial capacity is three.
        final SparseBooleanArray requestedKeys = new SparseBooleanArray(3);
        presenter.requestedKeys = requestedKeys;
        final KeyValueCache cache = new KeyValueCache(this, "stock_brief");
        presenter.cache = cache;
        this.presenter = presenter;
        final FailedLoadingEmptyLayout stateLayout = this.stateLayout = (FailedLoadingEmptyLayout)this.findViewById(R.id.failed_loading_empty_layout);
        final View loadingView = StatusUiHelper.createLoadingView(R.color.resource_color_00_00, this);
        final View emptyView = StatusUiHelper.createEmptyView(this, "resource_skin_color_base1_ff", R.string.resource_text_no_content, "resource_skin_no_contents", new ViewHandler(2));
        final View failedView = StatusUiHelper.createFailedView(ThemeColors.backgroundColorRes(), this);
        stateLayout.setLoadingView(loadingView);
        stateLayout.setEmptyView(emptyView);
        stateLayout.setFailedView(failedView);
        this.stateLayout.setChildClickListener(R.id.btn_retry, new DividendErrorCallback(this, 19));
        this.linearLayout = (LinearLayout)this.findViewById(R.id.linear_layout);
        this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler_view);
        final SubtitleLayout subtitleLayout = (SubtitleLayout)this.findViewById(R.id.subtitle_layout);
        subtitleLayout.setMainTitle(this.getTitleRes());
        // A missing subtitle extra gives null, which the CharSequence setter shows as empty text.
        subtitleLayout.setSubtitle(this.getIntent().getStringExtra("stockSubtitle"));
        this.marketCode = this.getIntent().getStringExtra("marketCode");
        this.stockCode = this.getIntent().getStringExtra("stockCode");
        // The extra layout gets 15dp padding on the left, top and right and is added at child
        // index 2, after the first two children of the linear layout.
        if (this.getLayoutRes() != AbsStockBriefActivity.NO_EXTRA_LAYOUT) {
            final View inflate = View.inflate(this, this.getLayoutRes(), null);
            final int padding = app.util.CommonUtils.dpToPx(15.0f);
            inflate.setPadding(padding, padding, padding, 0);
            this.linearLayout.addView(inflate, 2);
        }
        // The hooks run last, after the loader, state views, header and codes are all in place.
        this.initViews();
        this.loadData();
    }
}
