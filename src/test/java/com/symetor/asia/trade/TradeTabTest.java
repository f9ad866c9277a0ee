package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.account.controller.LoginActivity;
import com.symetor.asia.account.controller.SmsOtpActivity;
import com.symetor.asia.trade.base.TradeActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 27: the trade tab (/trade/TradeActivity hosts /trade/TradeTabFragment). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TradeTabTest extends TradeTestSupport {

    /**
     * Logged out, the tab shows the login prompt, whose button opens the login screen. The opaque login page stops
     * the tab under it; after the password and the SMS code the tab is back, and once its first frame is laid out
     * its own loading view is gone from over the account's page.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void loggedOutShowsLoginPromptThatOpensLogin() throws Exception {
        ActivityController<TradeActivity> shell = Robolectric.buildActivity(TradeActivity.class).setup();
        TradeActivity activity = shell.get();
        shadowOf(Looper.getMainLooper()).idle();
        View goLogin = activity.findViewById(R.id.tv_go_login);
        assertTrue(goLogin.isShown());
        goLogin.performClick();
        Intent started = TestDevice.started();
        assertEquals("com.symetor.asia.account.controller.LoginActivity", started.getComponent().getClassName());

        shell.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        shell.stop();
        AccountTestBase.submit(login, "demo01", "Passw0rd!");
        SmsOtpActivity otp = Robolectric.buildActivity(SmsOtpActivity.class, TestDevice.started()).setup().get();
        ((EditText) otp.findViewById(R.id.et_verification_code)).setText("123456");
        TestDevice.tap(otp.findViewById(R.id.tv_sms_otp_btn));
        assertTrue(TestDevice.until(login::isFinishing));
        shell.restart().resume();
        // the device's first frame lays the screen out before the steps posted on the looper run
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        FailedLoadingEmptyLayout own = (FailedLoadingEmptyLayout)
                ((ViewGroup) activity.findViewById(R.id.fl_trade_fragment).getParent()).getChildAt(1);
        assertTrue("the tab's loading view stays over the account's page",
                TestDevice.until(() -> own.getLoadingView().getParent() == null));
        assertEquals("Cash Account 801000001", ((TextView) activity.findViewById(R.id.cb_current_label)).getText().toString());
    }

    /** Logged in with a trading account, the tab shows Portfolio | Trade | Orders for that account. */
    @Test
    public void loggedInShowsTheAccountPages() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        TestDevice.until(() -> activity.findViewById(R.id.vp_trade) != null);
        assertNull(activity.findViewById(R.id.tv_go_login));
        TabLayout tabs = activity.findViewById(R.id.tl_indicator);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.trade_portfolio), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.trade_order_situation), tabs.getTabAt(2).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Cash Account 801000001", ((TextView) activity.findViewById(R.id.cb_current_label)).getText().toString());
    }
}
