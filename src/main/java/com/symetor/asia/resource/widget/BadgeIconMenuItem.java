/*
 * Supplies a toolbar menu entry whose view is a badge-capable image inflated from a resource
 * layout, with iconRes applied to it when createView builds it.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.belnorex.ui.core.badgeView.BadgeImageView;
import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

import com.symetor.asia.resource.R;

import app.dispatch.BaseMenu;

public final class BadgeIconMenuItem extends BaseMenu {

    /**
     * Read only inside createView, so assign it before the view is built; later changes do not
     * reach a view that already exists.
     */
    @DrawableRes
    public int iconRes = 0;

    public BadgeIconMenuItem(Context context) {
        // Fixed arguments are passed to the base class; callers supply only the context.
        super(context, 0, 1);
    }

    @Override
    public final View createView(@NonNull CustomToolbar toolbar) {
        BadgeImageView view = (BadgeImageView) LayoutInflater.from(context)
                .inflate(R.layout.resource_widget_custom_toolbar_menu_badge_icon, toolbar, false);
        // Zero is never a valid resource id, so the default keeps whatever image the layout itself
        // declares.
        if (iconRes != 0) {
            view.setImageResource(iconRes);
        }
        return view;
    }

    @Override
    @Nullable
    public final View getView() {
        return (BadgeImageView) view;
    }
}
