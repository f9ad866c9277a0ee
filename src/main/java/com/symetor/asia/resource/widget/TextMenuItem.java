/*
 * Supplies a text menu entry for the toolbar: createView inflates a TextView, copies text and
 * textColor into it, and gives it the theme's borderless selectable background.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

import com.symetor.asia.resource.R;

import app.dispatch.BaseMenu;

public final class TextMenuItem extends BaseMenu<TextView> {

    public String text;

    /**
     * Left at the int default of 0, a fully transparent color, unless assigned before createView.
     */
    public int textColor;

    public TextMenuItem(Context context) {
        super(context, 0, 0);
        text = "";
    }

    /**
     * Unlike the single-argument constructor, this one leaves text unassigned.
     */
    public TextMenuItem(Context context, int type, int position) {
        super(context, type, position);
    }

    @Override
    public final View createView(@NonNull CustomToolbar toolbar) {
        TextView view = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.resource_widget_custom_toolbar_menu_text, toolbar, false);
        view.setText(text);
        view.setTextColor(textColor);
        // 使用主题中的无边框点击背景
        Context viewContext = view.getContext();
        int selectableItemBackgroundBorderless = androidx.appcompat.R.attr.selectableItemBackgroundBorderless;
        TypedValue value = new TypedValue();
        // When the theme does not define the attribute, value.resourceId keeps its initial 0, and
        // setBackgroundResource(0) removes the background.
        viewContext.getTheme().resolveAttribute(selectableItemBackgroundBorderless, value, true);
        view.setBackgroundResource(value.resourceId);
        return view;
    }
}
