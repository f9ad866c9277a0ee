/*
 * Supplies a toolbar menu entry whose view is a RotateImageButton inflated from a layout, with
 * nothing configured after inflation.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

import com.symetor.asia.resource.R;

import app.dispatch.BaseMenu;

public final class RotateButtonMenuItem extends BaseMenu<RotateImageButton> {

    public RotateButtonMenuItem(Context context) {
        super(context, 0, 1);
    }

    @Override
    public final View createView(@NonNull CustomToolbar toolbar) {
        // Passing the toolbar with attachToRoot false resolves the layout parameters against it
        // without adding the view; the view is only returned.
        return (RotateImageButton) LayoutInflater.from(context)
                .inflate(R.layout.resource_widget_custom_toolbar_menu_button, toolbar, false);
    }
}
