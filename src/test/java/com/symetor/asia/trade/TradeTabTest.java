package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.account.controller.LoginActivity;
import com.symetor.asia.account.controller.SmsOtpActivity;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.trade.base.TradeActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 27: the trade tab (/trade/TradeActivity hosts /trade/TradeTabFragment). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TradeTabTest extends TradeTestSupport {

    /** Logged out, the tab shows the login prompt, whose button opens the login screen. */
    @Test
    public void loggedOutShowsLoginPromptThatOpensLogin() throws Exception {
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View goLogin = activity.findViewById(R.id.tv_go_login);
        assertTrue(goLogin.isShown());
        goLogin.performClick();
        assertEquals("com.symetor.asia.account.controller.LoginActivity",
                TestDevice.started().getComponent().getClassName());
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

    /**
     * The Trade tab by a finger while logged out: the opaque login page stops the shell under it; after the
     * password and the SMS code, the shell is back and its Trade tab shows the account's page, its own
     * loading view gone.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void smsLoginFromTheTabShowsTheAccountPage() throws Exception {
        ActivityController<MainActivity> shell = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = shell.get();
        ViewGroup tab = (ViewGroup) main.findViewById(R.id.fl_trade_fragment).getParent();
        FailedLoadingEmptyLayout own = (FailedLoadingEmptyLayout) tab.getChildAt(1);
        TestDevice.tap(main.findViewById(com.symetor.asia.app.R.id.radio_button_navi_trade_page));
        shell.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, TestDevice.started()).setup().get();
        shell.stop();
        AccountTestBase.submit(login, "demo01", "Passw0rd!");
        SmsOtpActivity otp = Robolectric.buildActivity(SmsOtpActivity.class, TestDevice.started()).setup().get();
        ((EditText) otp.findViewById(R.id.et_verification_code)).setText("123456");
        TestDevice.tap(otp.findViewById(R.id.tv_sms_otp_btn));
        assertTrue(TestDevice.until(login::isFinishing));
        shell.restart().resume();
        assertTrue("the Trade tab's loading view stays over the account's page", TestDevice.until(() -> tab.findViewById(R.id.vp_trade) != null
                && tab.isShown() && own.getLoadingView().getParent() == null));
        TestDevice.draw(tab);
        TextView account = tab.findViewById(R.id.cb_current_label);
        assertTrue(account.isShown());
        assertEquals("Cash Account 801000001", account.getText().toString());
    }
}
