/*
 * Holds references to the business composition detail activity; onCreate there sets both fields to
 * that same activity.
 */
package com.symetor.asia.market.detail.brief.presenter;

import com.symetor.asia.market.detail.brief.view.MainBusinessCompositionDetailActivity;

public final class ActivityHolder
{
    public MainBusinessCompositionDetailActivity activity;
    public MainBusinessCompositionDetailActivity host;
    
    public ActivityHolder() {
        super();
    }
}
