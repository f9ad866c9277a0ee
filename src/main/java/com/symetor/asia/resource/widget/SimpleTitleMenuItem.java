/*
 * Supplies a plain text title for the toolbar, copying text, typeface and color into a freshly
 * inflated TextView when createView runs.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

import com.symetor.asia.resource.R;

import app.dispatch.BaseMenu;

public final class SimpleTitleMenuItem extends BaseMenu<TextView> {

    public String text = "";
    /**
     * Final and fixed at the default typeface, so every title built here uses it.
     */
    public final Typeface typeface = Typeface.DEFAULT;
    /**
     * Opaque dark gray by default; assign it before createView, because the fields are copied only
     * at that point and a built view keeps the old values.
     */
    @ColorInt
    public int textColor = 0xFF282828;

    public SimpleTitleMenuItem(@NonNull Context context) {
        super(context, 0, 2);
    }

    @Override
    public final View createView(@NonNull CustomToolbar toolbar) {
        TextView view = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.resource_widget_custom_toolbar_simple_title, toolbar, false);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTypeface(typeface);
        return view;
    }
}
