/*
 * Overlay view drawn with a software layer. Once a dismiss listener is set, a released Back key
 * becomes a call to that listener and the event is consumed; every other key event takes the
 * normal path.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public final class DismissibleView extends BaseOverlayView {

    public View.OnClickListener dismissListener;

    public DismissibleView(Context context) {
        super(context);

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setDismissListener(View.OnClickListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public AdViewBase getOnStatusListener() {
        return super.getOnStatusListener();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // intercept has three states: TRUE consumes, FALSE declines without calling super, and
        // null means not a Back release, so super handles it.
        if (this.dismissListener != null) {
            Boolean intercept;
            // Only ACTION_UP matches, so the Back key's down event still reaches super.
            if (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_UP) {
                View.OnClickListener listener = this.dismissListener;
                if (listener != null) {
                    listener.onClick(this);
                    intercept = Boolean.TRUE;
                } else {
                    intercept = Boolean.FALSE;
                }
            } else {
                intercept = null;
            }

            if (intercept != null) {
                return intercept;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
