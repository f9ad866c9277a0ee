/*
 * Checks the account-switch popup on a device of 360 by 780 dp. On the trade screen, a user with
 * two accounts sees both accounts listed, with a tick on the current one. Picking the other
 * account closes the popup and rewrites the header label. The same popup is then opened from the
 * home screen's header label under two skins. In each skin its rows must read against the popup's
 * own content, and a tap on that content closes it. Each step reads Robolectric's latest popup
 * window, so a new popup is told apart from an old one by whether it is showing.
 */
package com.symetor.asia.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.middleware.ui.account.AccountSwitchPopup;
import com.symetor.asia.trade.base.TradeActivity;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 8: a user with a margin and a cash account switches between them on the trade tab; the home tab's label opens the same popup. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountSwitchTest {

    @Before
    public void device() {
        // Runs before every test, so the shared device and local server are ready before any
        // login.
        MiddlewareTestHelper.device();
    }

    @Test
    public void popupListsBothAccountsAndSwitchesTheCurrentOne() throws InterruptedException {
        // Logs in the user whose current account is the margin one that the first label check
        // expects.
        AccountTestBase.login("demo02", "Passw0rd@", "654321");
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        // Runs the work the screen queued on the main looper, so the label already shows the
        // current account.
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = activity.findViewById(R.id.cb_current_label);
        // The label is built from the same format string and account-type string the screen uses,
        // so the check holds in any locale.
        assertEquals(activity.getString(R.string.resource_current_account,
                activity.getString(R.string.resource_margin_account), "801000002"), label.getText().toString());

        activity.findViewById(R.id.ll_switch_account).performClick();
        // The popup is not kept on the activity, so it is fetched as the window Robolectric last
        // saw shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView rows = popup.getContentView().findViewById(R.id.rv_account_content);
        // The popup content is never laid out by a real window, and RecyclerView creates no rows
        // until it is measured and laid out. Without these two calls, getChildCount would be 0.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getChildCount());
        // Row 0 is the margin account that is current at this point.
        View tick = rows.getChildAt(0).findViewById(R.id.iv_account_check); // the current account's tick has a picture
        // isShown alone passes for an empty image view, so the nonzero width shows a picture is
        // actually set.
        assertTrue(tick.isShown() && tick.getWidth() > 0);
        View cash = rows.getChildAt(1);
        assertEquals("801000003", ((TextView) cash.findViewById(R.id.tv_account_number)).getText().toString());

        // Picks the cash account; the following idle lets the popup dismiss and the label update
        // before they are checked.
        cash.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertEquals(activity.getString(R.string.resource_current_account,
                activity.getString(R.string.resource_cash_account), "801000003"), label.getText().toString());

        // On the home tab, a finger on the header's account label opens the popup too.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The label is looked up inside the home header, because the same id also exists elsewhere
        // in the main screen.
        View home = main.findViewById(R.id.ecl_home).findViewById(R.id.cb_current_label);
        // Waits until the label has a height, so the tap lands on a laid-out view.
        TestDevice.until(() -> home.isShown() && home.getHeight() > 0);
        // Its rows read on their own box, not on the page behind, in the White and the Blue skin.
        for (String skin : new String[] {"", "_blue"}) {
            // An empty suffix selects the default skin and "_blue" selects the blue one; each pass
            // reopens the popup under that skin.
            SkinManager.INSTANCE.changeSkin(main, skin);
            TestDevice.tap(home);
            // Both conditions are needed. From the second pass on, the latest popup is the closed
            // one from the pass before, until the new one shows.
            assertTrue(TestDevice.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof AccountSwitchPopup
                    && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView listed = shown.getContentView().findViewById(R.id.rv_account_content);
            // The rows appear only after the popup is laid out, so this waits for two children and
            // a content height before checking them.
            assertTrue(TestDevice.until(() -> listed.getChildCount() == 2 && shown.getContentView().getHeight() > 0));
            for (int i = 0; i < 2; i++) {
                // Each account number is checked against the popup's content view, not against the
                // screen behind the popup.
                assertTrue(skin + " row " + i, TestDevice.reads(shown.getContentView(), listed.getChildAt(i).findViewById(R.id.tv_account_number)));
            }
            // A finger on the popup's middle, below its two rows, closes it.
            TestDevice.tap(shown.getContentView());
            // The next pass depends on this popup having closed, or its still-showing window would
            // satisfy the wait at the top of the loop.
            assertTrue(TestDevice.until(() -> !shown.isShowing()));
        }
    }
}
