/*
 * Consumer shared by two main-activity subscriptions, chosen by type: 0 handles main tab switch
 * notifications and any other value handles biometric results. For a tab switch it checks the
 * matching bottom navigation button when the view pager shows a different tab, then forwards the
 * sub tab as a sticky trade or news notification. For a successful biometric result it fetches the
 * device list, refreshes the activity's data and adds the position info disposable to the
 * activity's destroy disposables.
 */
package com.symetor.asia.app;

import android.widget.RadioGroup;

import com.symetor.asia.resource.widget.viewpager.ScrollableViewPager;

import com.aastocks.ccba.R;
import com.symetor.asia.middleware.helper.BiometricsHelper;
import com.symetor.asia.middleware.model.MainTabSwitchNotify;
import com.symetor.asia.middleware.model.NewsTabSwitchNotify;
import com.symetor.asia.middleware.model.TradeTabSwitchNotify;
import com.google.common.collect.ImmutableBiMap;

import app.rx.functions.ResultConsumer;

import app.event.BiometricResult;
import app.event.StickyEventBus;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import app.tab.TradeOperation;

public final class MainEventHandler implements ResultConsumer {
    /**
     * The argument passed to accept must match this type, because each branch casts it directly
     * and a mismatch throws ClassCastException.
     */
    public final int type;

    public final MainActivity activity;

    public MainEventHandler(MainActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void accept(Object o) {
        switch (type) {
            case 0: {
                MainTabSwitchNotify notify = (MainTabSwitchNotify) o;
                ImmutableBiMap tabs = MainActivity.PAGE_TO_TAB;
                // The pager's current item is mapped to a tab code through PAGE_TO_TAB, and the
                // radio group is only changed when that code differs from the requested one; a
                // pager already showing code 2 with a request for code 2 leaves the group alone.
                int mainTabCode = notify.getMainTab().getCode();
                // 同步底部导航的选中状态
                if (!Integer.valueOf(mainTabCode).equals(tabs.get(((ScrollableViewPager) activity.findCachedView(com.symetor.asia.app.R.id.view_pager)).getCurrentItem()))) {
                    RadioGroup group = (RadioGroup) activity.findCachedView(com.symetor.asia.app.R.id.radio_group_navigation);
                    Integer buttonId = (Integer) activity.getRadioButtonTabs().inverse().get(mainTabCode);
                    // When the inverse button map has no entry for the code, the home page button
                    // is checked instead.
                    group.check(buttonId != null ? buttonId.intValue() : R.id.radio_button_navi_home_page);
                }
                // Sub tab forwarding runs whether or not the radio group changed, and it is
                // skipped whenever the sub tab is null.
                TradeOperation.OperationKind mainTab = notify.getMainTab();
                if (mainTab instanceof TradeOperation.OperationKind.ORDER) {
                    TradeOperation.Operation subTab = notify.getSubTab();
                    if (subTab != null) {
                        // The trade notification holds the activity only through a weak reference,
                        // so the sticky event alone does not keep it reachable.
                        StickyEventBus.getInstance().post(new TradeTabSwitchNotify(new WeakReference<>(activity), subTab));
                    }
                } else if (mainTab instanceof TradeOperation.OperationKind.OPTIONAL) {
                    TradeOperation.Operation subTab = notify.getSubTab();
                    if (subTab != null) {
                        StickyEventBus.getInstance().post(new NewsTabSwitchNotify(subTab));
                    }
                }
                return;
            }
            default: {
                BiometricResult result = (BiometricResult) o;
                ImmutableBiMap tabs = MainActivity.PAGE_TO_TAB;
                // A failed biometric result does nothing.
                if (result.success) {
                    BiometricsHelper.fetchDeviceList();
                    activity.refreshData();
                    Disposable[] disposables = {BiometricsHelper.loadPosInfo()};
                    activity.getDestroyDisposables().addAll(disposables);
                }
                return;
            }
        }
    }
}
