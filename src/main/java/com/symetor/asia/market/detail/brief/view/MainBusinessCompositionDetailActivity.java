package com.symetor.asia.market.detail.brief.view;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.order.RouteHelper;

import app.dispatch2.CallbackDispatcher;

import cn.belnorex.ui.core.FailedLoadingEmptyLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.brief.adapter.MainBusinessCompositionDetailAdapter;
import com.symetor.asia.market.detail.brief.presenter.ActivityHolder;
import com.symetor.asia.market.detail.brief.presenter.BriefResultHandler2;
import com.symetor.asia.market.detail.brief.presenter.RequestStartLogger;
import com.symetor.asia.market.detail.warrants.WarrantsModeCheckedListener;
import com.symetor.asia.middleware.component.BaseTranslucentActivity;
import com.symetor.asia.resource.helper.StatusUiHelper;
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator;
import com.symetor.asia.watchlist.helper.DividendErrorCallback;

import app.market.callback.ActionDispatcher;

import app.brief.ui.ViewHandler;

import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.internal.operators.single.SingleDoOnError;
import io.reactivex.internal.operators.single.SingleDoOnSubscribe;
import io.reactivex.internal.operators.single.SingleDoOnSuccess;
import io.reactivex.internal.operators.single.SingleMap;

import java.util.ArrayList;
import java.util.HashMap;

import app.mapper.RenvoNex;
import app.mapper.MarketDataCallback;

import report.ReportData;

import app.rx.schedulers.SchedulerProvider;

import theme.ThemeColors;

import app.hex.StringUtils;

/**
 * Shows a company's main business composition in a view pager with a tab indicator and an all,
 * year or half filter. onCreate wires the state views, reads the market and stock codes from the
 * intent, builds an ActivityHolder pointing back to this activity, and gives the pager adapter the
 * activity's ReportData. It then runs the default load and only afterwards attaches the filter
 * listener. Each load requests data on the I/O scheduler, logs its start, runs error and success
 * callbacks, maps the result through the holder, and delivers it on the main thread; its
 * subscription is added to the activity's destroy disposables.
 */
@Route(path = "/market/MainBusinessCompositionDetailActivity")
public class MainBusinessCompositionDetailActivity extends BaseTranslucentActivity
{
    /**
     * Year type for the first load; 0 is also what the all filter sends.
     */
    public static final int DEFAULT_POSITION = 0;
    public MainBusinessCompositionDetailAdapter adapter;
    public RadioButton allRadio;
    public RadioGroup filterGroup;
    public ActivityHolder holder;
    public String marketCode;
    /**
     * Created once in the constructor and handed to the adapter, so both use the same instance for
     * the activity's lifetime.
     */
    public final ReportData reportData;
    public CenterScaleIndicator tabIndicator;
    public FailedLoadingEmptyLayout stateLayout;
    public ViewPager viewPager;
    public String stockCode;
    
    public MainBusinessCompositionDetailActivity() {
        super();
        this.reportData = new ReportData(new ArrayList<>(), new HashMap<>());
    }
    
    /**
     * yearType comes from onFilterChanged: 0 for all, 4 for year, 2 for half.
     */
    public final void loadBusinessData(final int yearType) {
        final ActivityHolder holder = this.holder;
        final String marketCode = this.marketCode;
        final String stockCode = this.stockCode;
        // Only the codes and yearType vary between calls; the other request arguments are fixed.
        final Single request = RouteHelper.fetchMainBusinessDetail(marketCode, stockCode, "1", yearType, "", "").subscribeOn(SchedulerProvider.io);
        final RequestStartLogger requestStartLogger = new RequestStartLogger(marketCode, stockCode, yearType);
        // The logger runs when the request is subscribed, before any network response.
        final SingleDoOnSubscribe doOnSubscribe = new SingleDoOnSubscribe<>(request, requestStartLogger);
        final RenvoNex renvoNex = new RenvoNex(18);
        // The error and success callbacks run as side effects and leave the emitted value
        // unchanged.
        final SingleDoOnError mapped = new SingleDoOnError<>(doOnSubscribe, renvoNex);
        final MarketDataCallback resultCallbacks = new MarketDataCallback(21);
        final SingleDoOnSuccess handled = new SingleDoOnSuccess<>(mapped, resultCallbacks);
        final CallbackDispatcher holderCallbacks = new CallbackDispatcher(holder, 10);
        // Each call adds a new subscription without disposing earlier ones, so overlapping
        // requests from quick filter changes can each deliver a result.
        final Disposable[] requests = { new SingleMap<>(handled, holderCallbacks).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BriefResultHandler2(yearType, 0, holder), new ActionDispatcher(holder, 10)) };
        this.getDestroyDisposables().addAll(requests);
    }
    
    /**
     * Maps the checked button to a year type and reloads; for example rb_half leads to
     * loadBusinessData(2).
     */
    public final void onFilterChanged(final int checkedId) {
        if (checkedId == R.id.rb_all) {
            this.loadBusinessData(0);
        }
        else if (checkedId == R.id.rb_year) {
            this.loadBusinessData(4);
        }
        else if (checkedId == R.id.rb_half) {
            this.loadBusinessData(2);
        }
        else {
            this.allRadio.setChecked(true);
            this.loadBusinessData(0);
        }
    }
    
    @Override
    public final void onCreate(@Nullable final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.market_activity_main_business_composition);
        this.stateLayout = (FailedLoadingEmptyLayout)this.findViewById(R.id.failed_loading_empty_layout);
        final View loadingView = StatusUiHelper.createLoadingView(R.color.resource_color_00_00, this);
        final View emptyView = StatusUiHelper.createEmptyView(this, "resource_skin_color_base1_ff", R.string.resource_text_no_content, "resource_skin_no_contents", new ViewHandler(3));
        final View failedView = StatusUiHelper.createFailedView(ThemeColors.backgroundColorRes(), this);
        final FailedLoadingEmptyLayout stateLayout = this.stateLayout;
        stateLayout.setLoadingView(loadingView);
        stateLayout.setEmptyView(emptyView);
        stateLayout.setFailedView(failedView);
        this.stateLayout.setChildClickListener(R.id.btn_retry, new DividendErrorCallback(this, 20));
        this.tabIndicator = (CenterScaleIndicator)this.findViewById(R.id.tab_indicator);
        this.tabIndicator.setUnselectedTextColor(ContextCompat.getColor(this, ThemeColors.secondaryTextColorRes()));
        this.viewPager = (ViewPager)this.findViewById(R.id.main_view_pager);
        this.allRadio = (RadioButton)this.findViewById(R.id.rb_all);
        final int filterId = R.id.rg_filter;
        this.filterGroup = (RadioGroup)this.findViewById(filterId);
        this.marketCode = StringUtils.toStringOrEmpty(this.getIntent().getStringExtra("marketCode"));
        final String stockCode = this.stockCode = StringUtils.toStringOrEmpty(this.getIntent().getStringExtra("stockCode"));
        // The holder carries this activity to the mapping and result callbacks built in
        // loadBusinessData.
        final ActivityHolder holder = new ActivityHolder();
        holder.host = this;
        holder.activity = this;
        this.holder = holder;
        final String marketCode = this.marketCode;
        final MainBusinessCompositionDetailAdapter adapter = new MainBusinessCompositionDetailAdapter();
        adapter.holders = new SparseArray<>();
        adapter.currentPosition = -2;
        adapter.activity = this;
        adapter.marketCode = marketCode;
        adapter.stockCode = stockCode;
        // The adapter gets the same ReportData reference, not a copy.
        adapter.data = this.reportData;
        this.adapter = adapter;
        this.viewPager.setAdapter(adapter);
        this.tabIndicator.bindViewPager(this.viewPager);
        ((SubtitleLayout)this.findViewById(R.id.subtitle_layout)).setSubtitle(this.getIntent().getStringExtra("stockSubtitle"));
        // The filter listener is attached after this call, so it cannot start a second load during
        // setup.
        this.loadBusinessData(MainBusinessCompositionDetailActivity.DEFAULT_POSITION);
        ((RadioGroup)this.findViewById(filterId)).setOnCheckedChangeListener(new WarrantsModeCheckedListener(this, 2));
    }
}
