/*
 * Holds a toolbar together with its title TextView so both travel as one value with final
 * references.
 */
package com.symetor.asia.resource.widget;

import android.widget.TextView;

import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

public final class ToolbarViews {

    public final CustomToolbar toolbar;
    public final TextView titleView;

    public ToolbarViews(CustomToolbar toolbar, TextView titleView) {
        this.toolbar = toolbar;
        this.titleView = titleView;
    }
}
