/*
 * Watches network type changes. The receiver ignores the sticky broadcast replayed on registration
 * and compares the current type with the static lastNetworkType. Only when the type differs does
 * it store the new type and post a NetworkChangeEvent on the sticky bus.
 */
package com.symetor.asia.base.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.belnorex.logger.Logs;
import cn.belnorex.utils.android.NetworkUtils;

import app.event.StickyEventBus;

/**
 * 网络状态监测
 */
public final class NetworkState {
    public static final class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (isInitialStickyBroadcast()) {
                return;
            }

            int networkType = NetworkUtils.getNetworkType(context);
            // lastNetworkType starts null, so the first non-sticky broadcast always posts; the
            // null check also guards the unboxing in the comparison.
            if (lastNetworkType != null && lastNetworkType == networkType) {
                return;
            }

            lastNetworkType = networkType;
            Logs.Companion.info("NetworkMonitor = %s", new Object[]{lastNetworkType});
            // 通知网络状态变化
            StickyEventBus.getInstance().post(new com.symetor.asia.base.event.NetworkChangeEvent());
        }
    }

    /**
     * Static, so the value is shared by every receiver instance.
     */
    public static Integer lastNetworkType;
}
