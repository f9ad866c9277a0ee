/*
 * Dims a touched view to 0.3 alpha on ACTION_DOWN and restores full alpha on any other action;
 * returning false leaves the event unconsumed.
 */
package app.brief.ui;

import android.view.MotionEvent;
import android.view.View;

public final class PressAlphaTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setAlpha(0.3f);
        } else {
            v.setAlpha(1f);
        }
        return false;
    }
}
