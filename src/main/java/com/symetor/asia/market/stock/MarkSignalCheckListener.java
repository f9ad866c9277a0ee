/*
 * Reacts to a radio selection on the marker settings screen. It maps the checked button id to an
 * indicator mode through typeMap, then builds a fresh list of signal setting items for that mode.
 * Each SettingItem pairs a numeric signal code with a title and a hint string resource. Modes 1 to
 * 4 use the MACD, BOLL, KDJ and RSI hint resources respectively. The mode and the new list are
 * both written onto the activity's adapter, and the adapter is then told to refresh.
 */
package com.symetor.asia.market.stock;

import android.util.SparseIntArray;
import android.widget.RadioGroup;

import com.symetor.asia.market.R;

import java.util.ArrayList;

/** 选择辅助线指标 */
public final class MarkSignalCheckListener implements RadioGroup.OnCheckedChangeListener {

    public final TechniqueMarkSettingActivity activity;
    /**
     * Maps radio button ids to indicator modes. SparseIntArray.get returns 0 for an id that is not
     * in the map.
     */
    public final SparseIntArray typeMap;

    public MarkSignalCheckListener(TechniqueMarkSettingActivity activity, SparseIntArray map) {
        this.activity = activity;
        typeMap = map;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unmapped id yields 0, which matches no case. The adapter then receives mode 0 and an
        // empty list, which clears the settings.
        int mode = typeMap.get(checkedId);

        // 重新构建当前指标的辅助线设置项
        ArrayList<TechniqueMarkSettingActivity.SettingItem> settings = new ArrayList<>();
        // Signal codes are shared across modes. Codes 100 and 101 mark the golden and dead cross
        // in modes 1, 3 and 4, and codes 106 and 107 mark overbought and oversold in modes 3 and
        // 4. A code alone therefore does not identify the indicator, which is why the adapter
        // receives the mode alongside the list.
        switch (mode) {
            case 1:
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        100,
                        R.string.market_golden_cross_signal,
                        R.string.market_macd_golden_cross_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        101,
                        R.string.market_dead_cross_signal,
                        R.string.market_macd_dead_cross_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        102,
                        R.string.market_macd_above_zero_signal,
                        R.string.market_macd_above_zero_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        103,
                        R.string.market_macd_below_zero_signal,
                        R.string.market_macd_below_zero_hint));
                break;
            // The lower-band buy item (105) is added before the upper-band sell item (104). The
            // adapter gets this list order, not the code order.
            case 2:
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        105,
                        R.string.market_lower_buy_signal,
                        R.string.market_boll_lower_buy_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        104,
                        R.string.market_upper_sell_signal,
                        R.string.market_boll_upper_sell_hint));
                break;
            case 3:
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        100,
                        R.string.market_golden_cross_signal,
                        R.string.market_kdj_golden_cross_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        101,
                        R.string.market_dead_cross_signal,
                        R.string.market_kdj_dead_cross_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        106,
                        R.string.market_over_buy_signal,
                        R.string.market_kdj_over_buy_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        107,
                        R.string.market_over_sell_signal,
                        R.string.market_kdj_over_sell_hint));
                break;
            case 4:
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        100,
                        R.string.market_golden_cross_signal,
                        R.string.market_rsi_golden_cross_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        101,
                        R.string.market_dead_cross_signal,
                        R.string.market_rsi_dead_cross_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        106,
                        R.string.market_over_buy_signal,
                        R.string.market_rsi_over_buy_hint));
                settings.add(new TechniqueMarkSettingActivity.SettingItem(
                        107,
                        R.string.market_over_sell_signal,
                        R.string.market_rsi_over_sell_hint));
                break;
        }
        TechniqueMarkSettingActivity.SettingAdapter adapter = activity.adapter;
        // A new list is built on every change, so the list the adapter held before is replaced
        // rather than modified.
        adapter.mode = mode;
        adapter.items = settings;
        adapter.notifyDataSetChanged();
    }
}
