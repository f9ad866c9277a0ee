/*
 * Logs in as demo03, a bank customer without a trading account, and opens TradeActivity. It waits
 * for the open-account prompt, checks its text, that the login entry is absent and that no loading
 * view covers the prompt, then taps the prompt and checks the browser intent it starts.
 * TestDevice.until polls because the tab fills in after its calls return.
 */
package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import com.symetor.asia.account.AccountTestBase;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.trade.base.TradeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 27: the trade tab of a bank customer who has no trading account (stand-in user demo03). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OpenAccountPromptTest extends TradeTestSupport {

    /** Logged in without a trading account, the tab shows the open-account prompt, which opens the open-account page. */
    @Test
    public void noTradingAccountShowsOpenAccountPrompt() throws Exception {
        // demo03 is logged in first so that TradeActivity is built in the logged-in state and asks
        // the server for the user's trading accounts.
        AccountTestBase.login("demo03", "Passw0rd#", null);
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        // The prompt is only added after the account query answers, so its presence is polled for
        // before it is read.
        TestDevice.until(() -> activity.findViewById(R.id.tv_open_trade_account) != null);
        TextView prompt = activity.findViewById(R.id.tv_open_trade_account);
        assertTrue(prompt.isShown());
        assertEquals(activity.getString(R.string.resource_open_account_tip), prompt.getText().toString());
        // No login entry confirms the tab treats the user as logged in rather than as a guest.
        assertNull(activity.findViewById(R.id.tv_go_login));
        FailedLoadingEmptyLayout state = activity.findViewById(R.id.failed_loading_empty_layout);
        // A null parent means the loading view has been removed from the layout, not merely hidden
        // behind the prompt.
        assertNull("no loading spinner over the prompt", state.getLoadingView().getParent());
        prompt.performClick();
        // TestDevice.started returns the intent the prompt's click started.
        Intent browser = TestDevice.started();
        // ACTION_VIEW with a page address as its data means the open-account page opens as a web
        // link.
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8089/h5/open-account", browser.getDataString());
    }
}
