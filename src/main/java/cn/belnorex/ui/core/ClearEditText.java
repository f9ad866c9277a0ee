/*
 * Edit text field that carries a clear drawable, chosen by resource id, and reacts to layout and
 * touch. On a changed layout it reads the drawable's intrinsic width against the view's width,
 * right padding and height. A touch while the field has text and is enabled reads the touch
 * coordinates and does not reach the default handling.
 */
package cn.belnorex.ui.core;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;

public class ClearEditText extends AppCompatEditText {

    public Drawable clearDrawable;

    protected ClearEditText() {
        super(null);
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) {
            return;
        }
        clearDrawable.getIntrinsicWidth();
        getWidth();
        getPaddingRight();
        getWidth();
        getHeight();
        // Always ends in a NullPointerException.
        throw null;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // An empty or disabled field falls through to the standard EditText touch handling, so
        // cursor and selection behave as usual.
        if (length() > 0 && isEnabled()) {
            event.getX();
            event.getY();
            // Always ends in a NullPointerException.
            throw null;
        }
        return super.onTouchEvent(event);
    }

    public void setClearDrawable(@DrawableRes int id) {
        clearDrawable = getResources().getDrawable(id);
        if (length() > 0) {
            isEnabled();
        }
        // Always ends in a NullPointerException.
        throw null;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (length() > 0) {
            isEnabled();
        }
        // Always ends in a NullPointerException.
        throw null;
    }
}
