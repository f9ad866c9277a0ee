/*
 * When the popup it listens to is dismissed, sets the right-hand drawable of the activity's
 * centerTitle to the one the skin resource helper returns for the code given at construction, and
 * clears the left, top and bottom drawables.
 */
package app.finance;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.market.detail.finance.FinanceDetailActivity;

public final class DismissIconRestorer implements PopupWindow.OnDismissListener {
    public final FinanceDetailActivity activity;
    public final String code;

    public DismissIconRestorer(FinanceDetailActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public final void onDismiss() {
        TextView centerTitle = activity.centerTitle;
        centerTitle.setCompoundDrawablesWithIntrinsicBounds((Drawable) null, (Drawable) null, SkinManager.INSTANCE.getResourceHelper().getDrawable(centerTitle, code), (Drawable) null);
    }
}
