/*
 * Handles check changes in the warrants screen by mode. Mode 0 turns the leverage ratio choice
 * into a filter value and requests warrants. Any other mode switches the type tab, which involves
 * four steps. It maps the checked button to a pager index and recolours each tab's trailing text
 * to mark the selection. It then enables only the range filters that apply to that type, and moves
 * the pager without animation.
 */
package com.symetor.asia.market.detail.warrants;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.WarrantRangeFilterLayout;
import com.symetor.asia.network.model.market.WarrantsFilterModel;
import com.symetor.asia.resource.widget.viewpager.NonSlidingViewPager;

import theme.ThemeColors;

public final class WarrantsRangeCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final WarrantsActivity activity;

    public final int mode;

    public WarrantsRangeCheckedListener(WarrantsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {

        switch (mode) {
            case 0:
                WarrantsFilterModel filterModel = activity.issuerFilterModel;

                // Programmatic checks while the panel is being filled are skipped, so no request
                // is sent.
                if (activity.updatingFilter) {
                    break;
                }
                // The four leverage buttons map to 1 to 4. For example rb_leverage_range_two gives
                // 2. Any other id gives null.
                Integer leverageRatioTypeChecked = id == R.id.rb_leverage_range_one ? Integer.valueOf(1)
                        : (id == R.id.rb_leverage_range_two ? Integer.valueOf(2)
                        : (id == R.id.rb_leverage_range_three ? Integer.valueOf(3)
                        : (id == R.id.rb_leverage_range_four ? Integer.valueOf(4) : null)));
                filterModel.setLeverageRatioType(leverageRatioTypeChecked);

                Logs.facade.info("on click leverage ratio checked in warrants filter panel, the checked leverage ratio = " + filterModel.getLeverageRatioType());

                WarrantsActivity.requestWarrants(activity, filterModel, 4);
                break;
            default:
                int currentIndex;
                // The tab order is all 0, call 1, put 2, bull 3 and bear 4. An unknown id keeps
                // the pager's current page, so the steps below re-apply its state.
                if (id == R.id.rb_all) {
                    currentIndex = 0;
                } else if (id == R.id.rb_call) {
                    currentIndex = 1;
                } else if (id == R.id.rb_put) {
                    currentIndex = 2;
                } else if (id == R.id.rb_bull) {
                    currentIndex = 3;
                } else if (id == R.id.rb_bear) {
                    currentIndex = 4;
                } else {
                    currentIndex = ((NonSlidingViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
                }

                int index = 0;
                // tabRadioIds and tabTitleIds are walked in parallel by index, so tabTitleIds
                // needs at least as many entries as tabRadioIds.
                for (Integer integer : activity.tabRadioIds) {
                    //获取出你要操作的TextView
                    RadioButton rb = radioGroup.findViewById(integer);
                    SpannableString spannable = new SpannableString(rb.getText());
                    int color;
                    if (integer == id) {
                        color = ContextCompat.getColor(activity, ThemeColors.highlightColor());
                    } else {
                        color = ContextCompat.getColor(activity, ThemeColors.normalColor());
                    }
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
                    // Only the text after the title string is coloured. For example, a title of 4
                    // characters in a button text of 8 characters colours characters 4 to 7. The
                    // title must not be longer than the button text, or the span range is invalid.
                    spannable.setSpan(colorSpan, activity.getString(activity.tabTitleIds[index]).length(), spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    rb.setText(spannable);
                    index++;

                }
                Logs.facade.info("on click warrants select box, index = " + currentIndex);

                WarrantRangeFilterLayout reclaimPriceView = (WarrantRangeFilterLayout) activity.findViewById(R.id.wrfl_filter_reclaim_price);
                // Reclaim price applies only to all, bull and bear (indices 0, 3 and 4). Implied
                // volatility applies only to all, call and put (indices 0, 1 and 2).
                reclaimPriceView.setChildEnable(currentIndex == 0 || currentIndex == 3 || currentIndex == 4);
                WarrantRangeFilterLayout volatilityView = (WarrantRangeFilterLayout) activity.findViewById(R.id.wrfl_filter_implied_volatility);
                volatilityView.setChildEnable(currentIndex == 0 || currentIndex == 1 || currentIndex == 2);

                // The page is set only when it differs, with smooth scrolling off, so re-checking
                // the current tab does not move the pager.
                if (((NonSlidingViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem() != currentIndex) {
                    ((NonSlidingViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(currentIndex, false);
                }

                break;
        }
    }
}
