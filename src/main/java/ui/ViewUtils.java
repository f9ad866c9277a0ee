package ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * View size helpers of the market detail screens (brief rows that expand and collapse, the broker
 * ratio list fitted to the screen).
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Sets the height of view's layout params, in pixels or as MATCH_PARENT / WRAP_CONTENT, and
     * applies them so the view is laid out again.
     */
    public static void setHeight(int height, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
