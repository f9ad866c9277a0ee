/*
 * Logs demo01 in, opens the trade screen's Portfolio tab, finds the fund-transfer entry by its
 * shown label and clicks it. The test then checks that the started intent targets the web
 * container, that the page loads the transfer address with formDetail=true, and that a getPassport
 * event sent through the WebView client is answered with the user's uin, the access token as
 * cipher and a JSESSIONID cookie. clickableWithText climbs from the label to the view that takes
 * the click.
 */
package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.jockey.JockeyActivity;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.trade.base.TradeActivity;
import org.json.JSONObject;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 34: the portfolio's "fund transfer" opens the bank's page in the web container, which gets the app's session. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1600dp")
public class WebAccountServicesTest extends TradeTestSupport {

    @Test
    public void fundTransferOpensInTheWebContainerWithTheSession() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        TradeActivity trade = Robolectric.buildActivity(TradeActivity.class).setup().get();
        TestDevice.until(() -> trade.findViewById(R.id.tl_indicator) != null);
        ((TabLayout) trade.findViewById(R.id.tl_indicator)).getTabAt(0).select(); // "Portfolio"
        View portfolio = trade.findViewById(R.id.rv_portfolio_main);
        // A one-slot array lets the lambda below store the view it finds, since a lambda cannot
        // assign a local variable.
        View[] entry = new View[1];
        String label = trade.getString(R.string.trade_fund_transfer);
        // The lookup repeats until the portfolio list has bound the grid holding the label.
        TestDevice.until(() -> (entry[0] = clickableWithText(portfolio, label)) != null);
        entry[0].performClick();

        Intent intent = TestDevice.started();
        assertEquals(JockeyActivity.class.getName(), intent.getComponent().getClassName());
        JockeyActivity page = Robolectric.buildActivity(JockeyActivity.class, intent).setup().get();
        WebView web = page.mWebView;
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        // Clearing the query leaves only scheme, host and path, so the entry's parameters do not
        // affect this comparison.
        assertEquals("https://www.portal.example/TransferAccount", loaded.buildUpon().clearQuery().build().toString());
        assertEquals("true", loaded.getQueryParameter("formDetail")); // the entry's params: the form page

        // The page asks the bridge for the passport (Jockey.send("getPassport")): the answer carries the app's login,
        // demo01's uin (users.json) with its request key, and the bank's session cookie the app holds.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jockey://event/3?" + Uri.encode("{\"id\":3,\"type\":\"getPassport\",\"payload\":{}}"));
        // The bridge answers by evaluating JavaScript, so the test waits for the last evaluated
        // script rather than a return value.
        String[] script = new String[1];
        TestDevice.until(() -> (script[0] = shadowOf(web).getLastEvaluatedJavascript()) != null);
        assertTrue(script[0], script[0].startsWith("javascript:Jockey.triggerCallback(\"3\", "));
        // The JSON starts after the first ", " and ends before the closing parenthesis: from
        // triggerCallback("3", {...}) this leaves {...}.
        JSONObject passport = new JSONObject(script[0].substring(script[0].indexOf(", ") + 2, script[0].length() - 1));
        assertEquals("100001", passport.getString("uin"));
        assertEquals(AccountManager.getInstance().getAccountProvider().getAccessToken(), passport.getString("cipher"));
        JSONObject cookie = passport.getJSONArray("cookies").getJSONObject(0);
        assertEquals("JSESSIONID", cookie.getString("name"));
        // The cookie value must be exactly 32 uppercase hex characters.
        assertTrue(cookie.getString("value").matches("[0-9A-F]{32}"));
    }

    /** The clickable view (a grid entry) around the shown text label, or null. */
    static View clickableWithText(View v, String label) {
        View found = shown(v, label);
        // The climb stops at the first view with a click listener, or at the top of the tree; if
        // no view has a listener, the topmost view is returned.
        while (found != null && !found.hasOnClickListeners() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        // Null when no shown TextView reads the label.
        return found;
    }
}
