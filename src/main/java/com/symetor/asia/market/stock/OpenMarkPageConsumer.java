/*
 * Opens TechniqueMarkActivity for the chosen mode. The mode and the security info travel as Intent
 * extras. The stock detail and the currently displayed K-line list are handed over through static
 * fields of TechniqueMarkActivity instead.
 */
package com.symetor.asia.market.stock;

import android.content.Intent;

import androidx.core.util.Consumer;

import cn.belnorex.graph.entity.KLineEntity;

import com.symetor.asia.network.model.market.SecurityBasicInfo;
import com.symetor.asia.network.model.market.StockDetailResp;

import java.util.List;

/** 打开技术标记界面 */
public final class OpenMarkPageConsumer implements Consumer<Integer> {
    public final LandscapeTechniqueActivity activity;

    public OpenMarkPageConsumer(LandscapeTechniqueActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Integer o) {
        // Unboxing a null Integer here throws a NullPointerException.
        int mode = (int) o;

        LandscapeTechniqueActivity activity = this.activity;
        SecurityBasicInfo securityInfo = activity.securityInfo;
        StockDetailResp stockDetail = activity.stockDetail;
        List<KLineEntity> currentData = activity.graphLayout.getCurrentData();
        Intent intent = new Intent(activity, TechniqueMarkActivity.class);
        intent.putExtra("key_mode", mode);
        intent.putExtra("securityBasicInfo", securityInfo);
        // These static fields are assigned before startActivity, so they are already in place when
        // the new activity is created.
        TechniqueMarkActivity.detailCache = stockDetail;
        TechniqueMarkActivity.klineCache = currentData;
        activity.startActivity(intent);
    }
}
