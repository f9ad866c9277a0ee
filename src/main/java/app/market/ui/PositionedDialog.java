package app.market.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.symetor.asia.market.R;

public class PositionedDialog extends Dialog {

    public PositionedDialog(@NonNull Context context) {
        super(context, R.style.ResourceDialog);
    }

    /**
     * Shows the dialog, then places its window relative to the screen position of view. Both
     * offsets pass through CommonUtils.dpToPx before they are added.
     */
    public final void showAt(View view, int xOffset, int yOffset) {
        int left = app.util.CommonUtils.dpToPx(xOffset);
        int top = app.util.CommonUtils.dpToPx(yOffset);
        super.show();
        Window window = this.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        int[] position = new int[2];
        view.getLocationOnScreen(position);
        // With TOP|START, x and y count from the top-left of the screen rather than from its
        // centre.
        params.gravity = Gravity.TOP|Gravity.START;
        params.x = position[0] + left;
        params.y = position[1] + top;
        window.setAttributes(params);
    }
}
