/*
 * Builds a paged screen that compares finance figures for one stock, with one page for each entry
 * of FinanceFrame.titleResIds, paired by index with FinanceFrame.fieldCodes. The market code,
 * stock code, display name and an optional compare type come from the launching intent, and every
 * page shares one FinanceDataLoader for that stock. After the pager is filled and bound to the tab
 * indicator, the page whose compare type matches the requested one is selected, falling back to
 * the first page. A skin view is then registered with this activity so the indicator takes part in
 * skin changes.
 */
package com.symetor.asia.market.detail.finance;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.R;
import com.symetor.asia.middleware.component.BaseTranslucentActivity;
import com.symetor.asia.middleware.ui.frame.FramePagerAdapter;
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator;

import app.finance.FinanceComparePage;
import app.finance.FinanceCompareSkin;
import app.finance.FinanceDataLoader;
import app.finance.FinanceFrame;
import app.market.capital.ViewClickListener;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeColors;

@Route(path = "/market/FinanceCompareActivity")
public class FinanceCompareActivity extends BaseTranslucentActivity {
    /**
     * Page shown when the intent gives no compare type or no page reports a matching one.
     */
    public static final int DEFAULT_INDEX = 0;

    public TextView subtitleView;

    public String marketCode, stockCode;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_activity_finance_compare);

        Intent intent = getIntent();
        marketCode = intent.getStringExtra("marketCode");
        stockCode = intent.getStringExtra("stockCode");
        // Falls back to -1 when the extra is absent; only positive values start the page search
        // below.
        int selectedItem = intent.getIntExtra("itemType", -1);

        subtitleView = findViewById(R.id.actv_subtitle);
        CenterScaleIndicator indicatorView = findViewById(R.id.csi_tab);
        // Unselected tab labels use the theme's secondary text colour, resolved once here at
        // creation.
        indicatorView.setUnselectedTextColor(ContextCompat.getColor(this, ThemeColors.getSecondaryTextColor()));
        ViewPager viewPager = findViewById(R.id.view_pager);
        findViewById(R.id.iv_back).setOnClickListener(new ViewClickListener(this, 6));

        subtitleView.setText(intent.getStringExtra("stockName"));

        // A single loader for the screen, handed to every page so all of them work on the same
        // market and stock codes.
        FinanceDataLoader dataLoader = new FinanceDataLoader(this, marketCode, stockCode);
        // Sized to the number of titles; the loop reads fieldCodes at the same index, so
        // fieldCodes needs at least as many entries as titleResIds.
        List frameList = new ArrayList<>(FinanceFrame.titleResIds.length);
        for (int i = 0; i < FinanceFrame.titleResIds.length; i++) {
            // 标题与要比较的标准是1对1的
            FinanceComparePage scrollableFrame = new FinanceComparePage(this,
                    dataLoader, FinanceFrame.titleResIds[i], FinanceFrame.fieldCodes[i]);
            frameList.add(scrollableFrame);
        }
        viewPager.setAdapter(new FramePagerAdapter(frameList));
        indicatorView.bindViewPager(viewPager);

        int defaultIndex = DEFAULT_INDEX;
        // Example: itemType 3 selects the first page whose getCompareType() returns 3, while
        // itemType 0 or the -1 default skips the search and keeps page 0.
        if (selectedItem > 0) {
            for (int i = 0; i < frameList.size(); i++) {
                FinanceComparePage scrollableFrame = (FinanceComparePage) frameList.get(i);
                if (scrollableFrame.getCompareType() == selectedItem) {
                    defaultIndex = i;
                    break;
                }
            }
        }
        viewPager.setCurrentItem(defaultIndex);
        FinanceCompareSkin skinView = new FinanceCompareSkin(this, indicatorView, indicatorView);
        // Registered with this activity as its owner, together with the skin view built around the
        // indicator.
        SkinManager.INSTANCE.registerSkinView(this, skinView);
    }
}
