/*
 * Checks the web container screen. Opening a web page through RouteManager starts an intent, and
 * that intent builds a JockeyActivity. The test checks that the web view loaded the page with
 * extra query parameters that include a language. Then one bridge message, sent as a jockey URL to
 * the web view client, must set the native toolbar title.
 */
package com.symetor.asia.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import com.symetor.asia.middleware.jockey.JockeyActivity;
import com.symetor.asia.middleware.router.internal.RouteManager;
import com.symetor.asia.app.TestDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 39: a web page opens in the in-app container, and the page's bridge messages reach the native handlers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JockeyTest {

    @Before
    public void device() {
        // Prepares the device and starts the local server before the route is opened.
        MiddlewareTestHelper.device();
    }

    @Test
    public void webPageLoadsAndItsBridgeSetsTheTitle() throws InterruptedException {
        RouteManager.openWebPage(RuntimeEnvironment.getApplication(), "https://m.example.com/ipo/list");
        // RouteManager only starts the activity; the test builds the screen from that intent.
        Intent route = TestDevice.started();
        JockeyActivity page = Robolectric.buildActivity(JockeyActivity.class, route).setup().get();

        WebView web = page.mWebView;
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // The container adds its own query parameters, so the base address is compared with the
        // query removed.
        assertEquals("https://m.example.com/ipo/list", loaded.buildUpon().clearQuery().build().toString());
        assertTrue(loaded.getQueryParameterNames().contains("lang"));

        // The page's Jockey.send("setNaviTitle", {title}) arrives as a jockey: URL (a @JockeyMethod handler).
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jockey://event/7?" + Uri.encode("{\"id\":7,\"type\":\"setNaviTitle\",\"payload\":{\"title\":\"IPO centre\"}}"));
        // Runs whatever the handler posted to the main looper, so the title is read after it has
        // been set.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("IPO centre", page.applicationToolbar.titleView.getText().toString());
    }
}
