package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.trade.base.TradeActivity;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/** Job 27: the trade tab. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TradeTabTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Before
    public void device() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "5f2c8e41a9d07b36");
    }

    /** Logged out, the tab shows the login prompt, whose button opens the login screen. */
    @Test
    public void loggedOutShowsLoginPromptThatOpensLogin() {
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View goLogin = activity.findViewById(R.id.tv_go_login);
        assertNotNull(goLogin);
        assertEquals(View.VISIBLE, goLogin.getVisibility());
        goLogin.performClick();
        Intent[] login = new Intent[1];
        TradeLogin.idleUntil(() -> (login[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.symetor.asia.account.controller.LoginActivity", login[0].getComponent().getClassName());
    }

    /** Logged in with a trading account, the tab shows Portfolio | Trade | Orders. */
    @Test
    public void loggedInShowsTheAccountPages() {
        TradeLogin.demo01();
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.tv_go_login));
        TabLayout tabs = activity.findViewById(R.id.tl_indicator);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.trade_order_situation), tabs.getTabAt(2).getText().toString());
    }
}
