/*
 * Holds one toolbar entry's fixed type and position plus its settings, visibility and click
 * listener, until a subclass creates the view. attachTo builds the view through createView,
 * applies visibility, and routes clicks through a ClickDispatcher bound to this entry when a
 * listener exists.
 */
package app.dispatch;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.belnorex.ui.core.customtoolbar.CustomToolbar;

public abstract class BaseMenu<T extends View> {
    @NonNull public final Context context;
    /**
     * Both are fixed at construction and are what toString reports.
     */
    public final int  type, position;

    @Nullable public T     view;
    @Nullable public View.OnClickListener clickListener;
    /**
     * 可见性, 默认是可见的
     */
    public int         visibility   = View.VISIBLE;
    public long        stableId     = 0;
    /** When a click on this entry was last handled (elapsedRealtime); used to drop rapid repeats. */
    public long        lastClickTime;

    public BaseMenu(@NonNull Context context, int type, int position) {
        this.context = context;
        this.type = type;
        this.position = position;
    }

    /**
     * 在添加到 {@link CustomToolbar} 之前, 尚未初始化完成
     */
    @Nullable
    public T getView() {
        // This stays null until attachTo has run.
        return view;
    }

    /**
     * clickListener and visibility are read only at this moment, so they must be set before
     * attaching; later changes to the fields do not reach the view. The result of createView is
     * cast unchecked to T.
     */
    @NonNull
    public final View attachTo(@NonNull CustomToolbar parent) {
        // 尝试绑定控件
        view = (T) createView(parent);
        view.setVisibility(visibility);
        // Without a listener no dispatcher is installed, so the view keeps whatever click handling
        // it already has.
        if (clickListener == null) {
            return view;
        }
        // 创建代理
        view.setOnClickListener(new ClickDispatcher(this, 0));
        return view;
    }

    /**
     * 创建控件
     */
    public abstract View createView(@NonNull CustomToolbar parent);

    @Override
    public final String toString() {
        return "BaseMenu{type=" + type + ", position=" + position + "}";
    }

}
