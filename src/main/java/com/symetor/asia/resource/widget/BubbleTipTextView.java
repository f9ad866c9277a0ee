/*
 * Shows a text tip with a close drawable on its right and swallows touches that land on that
 * drawable's strip. The constructor installs the drawable, onLayout turns its width into a touch
 * rectangle, and onTouchEvent checks each touch against that rectangle before normal TextView
 * handling.
 */
package com.symetor.asia.resource.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.symetor.asia.resource.R;

/**
 * 悬浮气泡提示文字
 */
public class BubbleTipTextView extends AppCompatTextView {

    /**
     * 触摸区域
     */
    public final Rect touchBounds = new Rect();
    public Drawable closeIcon;

    public BubbleTipTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setDrawableRight(R.drawable.resource_btn_close);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Bounds are recomputed only when layout changes, so a new icon takes effect on the next
        // changed layout.
        if (changed) {
            // The strip spans the icon width plus right padding at full height; for width 300,
            // icon 40 and padding 16 it covers x 244 to 300.
            int left2 = getWidth() - closeIcon.getIntrinsicWidth() - getPaddingRight();
            int right2 = getWidth();
            int top2 = 0;
            int bottom2 = getHeight();
            touchBounds.set(left2, top2, right2, bottom2);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (isEnabled()) {
            // 获取点击事件的x、y坐标
            int x = (int) event.getX();
            int y = (int) event.getY();
            // 判断点击事件是否在 closeIcon 的区域内
            if (touchBounds.contains(x, y)) {
                event.getAction();
                // 该区域内的触摸事件全部在此消费，不会触发 OnClickListener。
                return true;
            }
        }
        // Touches outside the strip, and every touch while disabled, get standard TextView
        // handling, including click listeners.
        return super.onTouchEvent(event);
    }

    /**
     * @see #setCompoundDrawablesWithIntrinsicBounds(Drawable, Drawable, Drawable, Drawable)
     */
    public void setDrawableRight(@DrawableRes int drawableRes) {
        closeIcon = ContextCompat.getDrawable(getContext(), drawableRes);
        // Passing the current left, top and bottom drawables (indices 0, 1 and 3) back in means
        // only the right one is replaced.
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawablesWithIntrinsicBounds(
                drawables[0],
                drawables[1],
                closeIcon,
                drawables[3]
        );
    }

    /**
     * 设置气泡提示事件监听回调，当前为空实现。
     */
    public void setBubbleTipHandleListener(BubbleTipHandleListener listener) {
    }

    /**
     * 气泡提示视图相关事件回调。
     */
    public interface BubbleTipHandleListener {

    }


}
