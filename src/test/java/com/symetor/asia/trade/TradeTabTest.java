package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.trade.base.TradeActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
}
