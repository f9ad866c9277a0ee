/*
 * Builds a toolbar entry's view by inflating the layout resource held in layoutId.
 */
package app.dispatch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

/**
 * 布局配置菜单, 此处使用指定布局作为 View 进行扩展
 */
public final class LayoutMenu<T extends View> extends BaseMenu<T> {
    /**
     * This must be set before attachTo, because createView inflates it.
     */
    @LayoutRes public int layoutId;

    public LayoutMenu(Context context, int type, int position) {
        super(context, type, position);
    }

    @Override
    public final View createView(@NonNull CustomToolbar parent) {
        // attachToRoot is false: the parent supplies layout params, and adding the view is left to
        // the caller.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

}
