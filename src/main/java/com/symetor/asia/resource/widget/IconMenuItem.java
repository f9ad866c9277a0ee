/*
 * Supplies a toolbar menu entry shown as an image button inflated from a resource layout, with
 * iconRes applied when createView builds it.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.resource.R;

import app.dispatch.BaseMenu;

public final class IconMenuItem extends BaseMenu<ImageButton> {

    /**
     * Read only in createView, so assign it first.
     */
    @DrawableRes
    public int iconRes = 0;

    /**
     * The two constructors differ in the context type and in the fixed second argument passed to
     * the base class; the caller's int is forwarded unchanged as the third.
     */
    public IconMenuItem(BaseActivity activity, int stableId) {
        super(activity, 1, stableId);
    }

    public IconMenuItem(Context context, int spec) {
        super(context, 0, spec);
    }

    @Override
    public final View createView(@NonNull CustomToolbar toolbar) {
        ImageButton view = (ImageButton) LayoutInflater.from(context)
                .inflate(R.layout.resource_widget_custom_toolbar_menu_icon, toolbar, false);
        // Zero means no icon was set, leaving the layout's own drawable in place.
        if (iconRes != 0) {
            view.setImageResource(iconRes);
        }
        return view;
    }
}
