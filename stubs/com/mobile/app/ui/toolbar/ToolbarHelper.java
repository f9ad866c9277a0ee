// Stand-in for the app's React Native bridge library (com.mobile.app.*), which is not in the tree
// and no registry serves: only the members the app calls.
package com.mobile.app.ui.toolbar;

import android.app.Activity;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

public class ToolbarHelper {
    public final Activity activity;
    public final CustomToolbar toolbar;
    public final TextView titleView;
    public final ImageButton backButton;

    public ToolbarHelper(Activity activity, CustomToolbar toolbar, TextView titleView, ImageButton backButton) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.titleView = titleView;
        this.backButton = backButton;
    }
}
