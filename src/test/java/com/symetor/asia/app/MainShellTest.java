/*
 * Checks MainActivity's bottom bar against its ViewPager while StandInServer runs on its default
 * port. The market button moves the pager to item 4. The trade button then leaves the pager at
 * item 4 and starts LoginActivity instead.
 */
package com.symetor.asia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import androidx.viewpager.widget.ViewPager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/** Job 2: MainActivity's shell. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainShellTest {

    @Before
    public void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /** The bottom bar switches the pager's page; the trade tab asks for a login first. */
    @Test
    public void tabBarSwitchesPagesAndGuardsTheTradeTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.view_pager);

        ((RadioButton) main.findViewById(R.id.radio_button_navi_market_page)).setChecked(true);
        // Idling lets the work posted by the check change run before the pager's item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getCurrentItem());

        ((RadioButton) main.findViewById(R.id.radio_button_navi_trade_page)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Still item 4: the trade tab does not switch pages here.
        assertEquals(4, pager.getCurrentItem());
        // TestDevice.started() returns the intent the trade tab started, which must be for the
        // login screen.
        Intent login = TestDevice.started();
        assertEquals("com.symetor.asia.account.controller.LoginActivity", login.getComponent().getClassName());
    }
}
