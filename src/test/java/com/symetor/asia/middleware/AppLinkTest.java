/*
 * Checks that an external view link is turned into an internal start of the trade screen. A
 * logged-in user opens the link activity with a buy link for a Hong Kong stock. The test expects
 * the activity to start the order form with the stock as JSON parameters and then finish itself.
 */
package com.symetor.asia.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import com.symetor.asia.middleware.applink.AppLinkActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 40: an external link opens the app on the screen it names. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppLinkTest {

    @Before
    public void device() {
        // Prepares the device and starts the local server that the login talks to.
        MiddlewareTestHelper.device();
    }

    /** For a logged-in user, a trade link opens the order form for the linked stock. */
    @Test
    public void tradeLinkOpensTheOrderFormOfItsStock() throws InterruptedException {
        // The trade route is only checked for a logged-in user, so the login comes first.
        AccountTestBase.login("demo01", "Passw0rd!", null);
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("ccba://trade?domain=broker&aid=com.example.partner&market=HK&code=00700&action=buy"));
        AppLinkActivity activity = Robolectric.buildActivity(AppLinkActivity.class, link).setup().get();

        // Reads the intent that the link activity started.
        Intent trade = TestDevice.started();
        assertEquals("com.symetor.asia.trade.base.TradeActivity", trade.getComponent().getClassName());
        assertEquals("placeOrder", trade.getSerializableExtra("tab"));
        // The link gives the market as "HK", but the parameters carry "hk". The screen passes the
        // market code in lower case.
        assertEquals("{\"marketCode\":\"hk\",\"stockCode\":\"00700\"}", trade.getSerializableExtra("PARAMS"));
        // The link activity only forwards the link and finishes once it has started the trade
        // screen.
        assertTrue(activity.isFinishing());
    }
}
