/*
 * Routes radio group check changes for three activities, chosen by mode and cast from a shared
 * base activity type. Mode 0 sets the warrants money in/out filter and requests warrants. Mode 1
 * saves the current indicator settings and repoints the settings adapter at the chosen technique.
 * Any other mode forwards user-pressed filter changes to the main business composition screen.
 */
package com.symetor.asia.market.detail.warrants;

import android.view.View;
import android.widget.RadioGroup;

import cn.belnorex.logger.Logs;

import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.brief.view.MainBusinessCompositionDetailActivity;
import com.symetor.asia.market.stock.TechniqueIndicatorSettingActivity;
import com.symetor.asia.middleware.component.BaseTranslucentActivity;
import com.symetor.asia.network.model.market.WarrantsFilterModel;

public final class WarrantsModeCheckedListener implements RadioGroup.OnCheckedChangeListener {

    public final int mode;

    public final BaseTranslucentActivity activity;

    public WarrantsModeCheckedListener(BaseTranslucentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (mode) {
            case 0:
                WarrantsActivity warrantsActivity = (WarrantsActivity) activity;

                WarrantsFilterModel filterModel = warrantsActivity.issuerFilterModel;
                // Checks made while the activity fills the panel are ignored, so restoring a
                // filter does not start a request.
                if (warrantsActivity.updatingFilter) {
                    break;
                }
                // rb_money_in maps to 1 and rb_money_out to 2. Any other id stores null.
                Integer moneyTypeChecked = id == R.id.rb_money_in ? Integer.valueOf(1)
                        : (id == R.id.rb_money_out ? Integer.valueOf(2) : null);
                filterModel.setInOutType(moneyTypeChecked);

                Logs.facade.info("on click money checked in warrants filter panel, the checked money type = " + filterModel.getInOutType());

                WarrantsActivity.requestWarrants(warrantsActivity, filterModel, 4);
                break;
            case 1:
                TechniqueIndicatorSettingActivity techniqueSettingActivity = (TechniqueIndicatorSettingActivity) activity;

                // Focus is cleared and the settings are saved while the adapter still holds the
                // old technique, before it is switched below.
                techniqueSettingActivity.listView.clearFocus();
                techniqueSettingActivity.saveSettings();

                // 切换设置
                int techniqueId = techniqueSettingActivity.radioIdToTechnique.get(id);

                // 获取最小最大值
                int minPeriod, maxPeriod;
                // Techniques 1 and 2 allow periods from 2 to 365. All other techniques allow
                // periods from 2 to 200. For example, technique 5 gets 2 and 200.
                switch (techniqueId) {
                    case 1:
                    case 2:
                        minPeriod = 2;
                        maxPeriod = 365;
                        break;
                    default:
                        minPeriod = 2;
                        maxPeriod = 200;
                        break;
                }

                TechniqueIndicatorSettingActivity.SettingAdapter adapter = techniqueSettingActivity.adapter;
                adapter.techniqueId = techniqueId;
                // The minimum goes into defaultValue and the maximum into lastCheckedId, and the
                // adapter reads them under those names.
                adapter.defaultValue = minPeriod;
                adapter.lastCheckedId = maxPeriod;
                // The items are rebuilt for the new technique before notifyDataSetChanged, so the
                // list redraws with the matching rows and bounds.
                adapter.items = techniqueSettingActivity.buildItems(techniqueId);
                adapter.notifyDataSetChanged();
                break;
            default:
                MainBusinessCompositionDetailActivity mainBusinessCompositionDetailActivity =  (MainBusinessCompositionDetailActivity) activity;
                View radioButton = radioGroup.findViewById(id);
                // Only a button in pressed state triggers the callback, so check changes made from
                // code, without a touch, do not call onFilterChanged.
                if (radioButton.isPressed()) {
                    mainBusinessCompositionDetailActivity.onFilterChanged(id);
                }
                break;
        }
    }
}
