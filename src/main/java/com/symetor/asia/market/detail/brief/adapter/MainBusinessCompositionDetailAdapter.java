/*
 * Feeds a ViewPager with one MainBusinessView page per entry in data.sections. instantiateItem
 * builds each page and shows the ItemGroup found under that section's concatenated label. Pages
 * are tracked by position in holders. setPrimaryItem asks a newly selected page to request data
 * when it has none, and destroyItem disposes a page's observer before dropping the page. Together,
 * getItemPosition returning POSITION_NONE and notifyDataSetChanged clearing holders make every
 * page rebuild after the data changes. Tab titles join a year part taken from the date with a
 * report-type label.
 */
package com.symetor.asia.market.detail.brief.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.belnorex.ui.core.FailedLoadingEmptyLayout;

import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.brief.view.MainBusinessCompositionDetailActivity;
import com.symetor.asia.resource.helper.StatusUiHelper;

import binder.AmountViewBinder;
import binder.HoldingViewBinder;
import app.brief.ui.MainBusinessUtil;
import app.callback2.ActionCallback;
import app.brief.ui.ViewHandler;
import brief.MainBusinessView;
import brief.MainBusinessHandler;
import report.Amount;
import report.DatedValue;
import report.Holding;
import report.ItemGroup;
import report.ReportData;
import app.hex.StringUtils;
import theme.ThemeColors;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * * 主营构成ViewPager适配器
 */
public class MainBusinessCompositionDetailAdapter extends PagerAdapter {
    
    public MainBusinessCompositionDetailActivity activity;
    
    public ReportData data;
    
    public String stockCode;
    
    public String marketCode;
    
    public SparseArray<MainBusinessView> holders;
    
    public int currentPosition;
    
    /**
     * POSITION_NONE marks every existing page as stale, so a data change destroys each page and
     * instantiates it again.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // 始终重建页面
        return PagerAdapter.POSITION_NONE;
    }
    
    @Override
    public void notifyDataSetChanged() {
        // Clearing happens before the base call, so the rebuild pass starts with an empty position
        // map.
        holders.clear();
        super.notifyDataSetChanged();
    }
    
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 释放订阅
        MainBusinessView view = (MainBusinessView) object;
        // Disposing ends the page's subscription when the page leaves the pager; an observer that
        // is null or already disposed is skipped.
        if (view != null && view.observer != null && !view.observer.isDisposed()) {
            view.observer.dispose();
        }
        
        holders.remove(position);
        container.removeView((View) object);
    }
    
    @Override
    public int getCount() {
        // The page count comes straight from data.sections, so data must be set before the pager
        // asks for the count.
        return data.sections.size();
    }
    
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
    
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each section entry is cast to DatedValue. Its concatenated label is the key into
        // sectionsByName, so the label must match a key there for the page to get its group.
        DatedValue params = (DatedValue) data.sections.get(position);
        String sectionName = MainBusinessUtil.concatLabel(params);
        
        ItemGroup businessData = data.sectionsByName.get(sectionName);
        
        Context context = container.getContext();
        String stockCode = this.stockCode;
        String marketCode = this.marketCode;
        ActionCallback callback = new ActionCallback(this, 4);
        MainBusinessView view = new MainBusinessView(context);
        // hasData starts false; setPrimaryItem reads it to decide whether the page still needs to
        // request data.
        view.hasData = false;
        view.addView(LayoutInflater.from(context)
                .inflate(R.layout.market_layout_main_business_composition_detail_item, view, false));
        view.stockCode = stockCode;
        view.marketCode = marketCode;
        view.params = params;
        view.holder = callback;
        ConstraintLayout contentLayout = (ConstraintLayout) view.findViewById(R.id.cl_content);
        // Only Amount and Holding are registered, so view.items, the adapter's backing list, can
        // only render those two types.
        RecyclerView recyclerView = view.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        view.recyclerView.setNestedScrollingEnabled(false);
        view.recyclerView.setHasFixedSize(true);
        view.adapter = new MultiTypeAdapter();
        view.items = new ArrayList<>();
        view.adapter.register(Amount.class, new AmountViewBinder());
        view.adapter.register(Holding.class, new HoldingViewBinder());
        view.adapter.setItems(view.items);
        view.recyclerView.setAdapter(view.adapter);
        view.loadingLayout = (FailedLoadingEmptyLayout) view.findViewById(R.id.failed_loading_empty_layout);
        // 加载中、无内容、加载失败三种状态视图
        View loadingView = StatusUiHelper.createLoadingView(R.color.resource_color_00_00, view.getContext());
        View emptyView = StatusUiHelper.createEmptyView(view.getContext(), "resource_skin_color_base1_ff",
                R.string.resource_text_no_content, "resource_skin_no_contents", new ViewHandler(0));
        Context failedContext = view.getContext();
        View failedView = StatusUiHelper.createFailedView(ThemeColors.getCurrent(), failedContext);
        // The loading layout switches among these three views, and its retry button is handled by
        // a MainBusinessHandler bound to this page.
        view.loadingLayout.setLoadingView(loadingView);
        view.loadingLayout.setEmptyView(emptyView);
        view.loadingLayout.setFailedView(failedView);
        view.loadingLayout.setChildClickListener(R.id.btn_retry, new MainBusinessHandler(view));
        // The page is filled with the looked-up group before it is stored in holders and added to
        // the container.
        view.showMainBusiness(businessData);
        
        holders.put(position, view);
        container.addView(view);
        
        return view;
    }
    
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The pager can call this many times for the same page; comparing with currentPosition
        // limits the work to changes of selection. A position with no page in holders is skipped.
        if (currentPosition != position) {
            currentPosition = position;
            
            MainBusinessView view = holders.get(position);
            if (view != null && !view.hasData) {
                view.requestMainBusiness();
            }
        }
    }
    
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // 标签格式化: 年份 + 报告类型
        DatedValue params = (DatedValue) data.sections.get(position);
        // The year part comes from date through StringUtils.substringRange(0, 4, ...). A value of
        // 1 to 4 picks the market_first_report, market_middle_reports, market_three_reports or
        // market_annals string, and any other value picks resource_other.
        String date = params.date;
        String year = StringUtils.substringRange(0, 4, date, date);
        int level = params.value;
        String levelLabel;
        if (level == 1) {
            levelLabel = activity.getString(R.string.market_first_report);
        } else if (level == 2) {
            levelLabel = activity.getString(R.string.market_middle_reports);
        } else if (level == 3) {
            levelLabel = activity.getString(R.string.market_three_reports);
        } else if (level == 4) {
            levelLabel = activity.getString(R.string.market_annals);
        } else {
            levelLabel = activity.getString(R.string.resource_other);
        }
        return year + levelLabel;
    }
}
