/*
 * Dims the touched view to 30% opacity on ACTION_DOWN and restores full opacity on any other touch
 * event. It returns false so the view's own touch and click handling still runs.
 */
package app.finance;

import android.view.MotionEvent;
import android.view.View;

public final class PressAlphaTouchListener implements View.OnTouchListener {
    public PressAlphaTouchListener() {
    }

    @Override
    public final boolean onTouch(View view, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.3f);
        } else {
            view.setAlpha(1.0f);
        }
        return false;
    }
}
