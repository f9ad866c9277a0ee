/*
 * Holds back drawing of the warrants screen until the bottom bar's visibility matches the height
 * change recorded in spareCount by the layout change listener.
 */
package com.symetor.asia.market.detail.warrants;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.symetor.asia.market.R;

public final class WarrantsPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final WarrantsActivity activity;

    public WarrantsPreDrawListener(WarrantsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreDraw() {
        // The bar counts as shown only when it is VISIBLE. Both INVISIBLE and GONE count as
        // hidden.
        boolean isVisibleBottomLayout = ((LinearLayout) activity.findViewById(R.id.ll_bottom)).getVisibility() == View.VISIBLE;
        // 底部栏显示状态与布局变化一致后才继续绘制
        switch (activity.spareCount) {
            case 1:
                if (isVisibleBottomLayout) {
                    activity.spareCount = 0;
                }
                break;
            case 2:
                if (!isVisibleBottomLayout) {
                    activity.spareCount = 0;
                }
                break;
            default:
                break;
        }
        // Returning false cancels the current draw pass. For example, with spareCount 2 and the
        // bar still visible, the frame is skipped. Once the bar is hidden, spareCount drops to 0
        // and drawing resumes. A value of 0 always lets the frame draw.
        return activity.spareCount == 0;
    }
}
