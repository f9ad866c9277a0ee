/*
 * Handles navigation clicks chosen by mode. Mode 0 tracks and logs the tap, then routes to the
 * warrants search screen. Modes 1 and 2 both open the SearchPage React Native page. Any other mode
 * logs the tap and opens the message box.
 */
package com.symetor.asia.market.detail.warrants;

import android.content.Context;
import android.view.View;

import cn.belnorex.logger.Logs;

import app.message.MessageBoxHelper;
import app.dispatch.ArouterNavigator;
import app.order.RouteHelper;
import tracker.EventTracker;

public final class WarrantsNavigationClickListener implements View.OnClickListener {

    public final int mode;

    public WarrantsNavigationClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0:
                // 跳转到更换标的界面
                Context context = v.getContext();
                EventTracker.track();

                Logs.facade.info("on click warrants change object");

                // The route string must match the one registered for the warrants search screen,
                // or navigation finds no target.
                ArouterNavigator.getInstance().build("/market/WarrantsSearchActivity").navigation();
                break;
            case 1:
                // Modes 1 and 2 do the same thing, opening SearchPage with null parameters and
                // true as the last argument.
                RouteHelper.openReactNativePage("SearchPage", null, true);
                break;
            case 2:
                RouteHelper.openReactNativePage("SearchPage", null, true);
                break;
            default:
                // 进入消息盒子
                Logs.facade.info("market tab click message icon");
                MessageBoxHelper.INSTANCE.openMessageBox();
                break;
        }
    }
}
