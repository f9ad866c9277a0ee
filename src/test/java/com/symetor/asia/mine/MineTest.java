/*
 * Walks a logged-in customer through the Mine page. It logs in through AccountTestBase, routes to
 * MineActivity, finds rows by their text with MineTestHelper.row, confirms logout in the dialog,
 * and checks the in-memory account, a fresh AccountService and the server's validation of the old
 * session. It then checks that the login, help and settings entries each start the expected
 * screen, read through TestDevice.started. Finally it logs in twice under a fixed server clock and
 * reads the last-login line from a freshly built MineActivity.
 */
package com.symetor.asia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.dispatch.ArouterNavigator;
import com.symetor.asia.account.AccountService;
import com.symetor.asia.account.AccountTestBase;
import com.symetor.asia.middleware.core.IAccountProvider;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.user.ValidationRequest;
import com.symetor.asia.middleware.manager.ServerConfig;
import com.symetor.asia.mine.controller.MineActivity;
import com.symetor.asia.mine.controller.SettingActivity;
import com.symetor.asia.app.TestDevice;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 42: the Mine page of a logged-in customer shows the customer and the logout entry; logging
 * out there ends the app's session and the bank's, also for the next start, and the page shows
 * the login entry; its entries open their screens; logged in again, the header tells the last login.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineTest {

    @Before
    public void device() {
        // Prepares the device, starts the test server and creates the application.
        MineTestHelper.device();
    }

    @Test
    public void logoutThenPageShowsLoginAndOpensEntries() throws InterruptedException {
        IAccountProvider account = AccountTestBase.login("demo01", "Passw0rd!", null);
        // Built before logout from the logged-in ids, so the same session can be validated after
        // it has been ended.
        ValidationRequest session = new ValidationRequest(account.getUserId(), account.getAccountKey());
        ArouterNavigator.getInstance().build("/mine/MineActivity").navigation(RuntimeEnvironment.getApplication());
        // The router's intent is captured rather than run, and the activity is built from it so
        // its extras match the route.
        Intent open = TestDevice.started();
        assertEquals(MineActivity.class.getName(), open.getComponent().getClassName());
        Activity mine = Robolectric.buildActivity(MineActivity.class, open).setup().get();
        // The same list instance is used after logout, and row lays it out again on each call, so
        // later lookups see the rows of the new state.
        RecyclerView list = mine.findViewById(R.id.rv_mine);

        // row throws an AssertionError when no row shows the text, so this line is itself the
        // check that the user name is shown.
        MineTestHelper.row(list, "demo01");
        MineTestHelper.row(list, mine.getString(R.string.mine_logout)).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(mine.getString(R.string.mine_logout_confirm), ((TextView) confirm.findViewById(R.id.tv_msg)).getText().toString());
        // The asserts that follow treat a click on rtv_right as confirming the logout.
        confirm.findViewById(R.id.rtv_right).performClick();
        assertFalse(account.isLoggedIn());
        assertFalse(account.isCcbaLogin());
        // A new AccountService reads the persisted state, so this checks that the logout was
        // stored and not only cleared in memory.
        assertFalse("the next start loads no login", new AccountService().isLoggedIn());
        // Integer.valueOf(40105).equals avoids an unboxing error while getCode is still null;
        // until keeps calling validate until the expected code comes back.
        assertTrue("the server ended the app session", TestDevice.until(() ->
                Integer.valueOf(40105).equals(ApiProviders.INSTANCE.getSsoProvider().validate(session).blockingGet().getCode())));

        MineTestHelper.row(list, mine.getString(R.string.resource_login_text)).performClick();
        assertEquals("com.symetor.asia.account.controller.LoginActivity",
                TestDevice.started().getComponent().getClassName());

        MineTestHelper.row(list, mine.getString(R.string.mine_help_and_customer)).performClick();
        Intent web = TestDevice.started();
        assertEquals("com.symetor.asia.middleware.jockey.JockeyActivity", web.getComponent().getClassName());
        assertEquals(ServerConfig.getInstance().helperAndCustomerUrl, web.getStringExtra("web.url"));

        ViewGroup toolbar = mine.findViewById(R.id.ctb_mine);
        lastImageButton(toolbar).performClick();
        assertEquals(SettingActivity.class.getName(), TestDevice.started().getComponent().getClassName());

        // logged in, the header tells the bank's last login (a status letter, then yyyyMMddHHmm): demo01's first login
        System.setProperty("standin.clock", "2026-12-17T10:30:00");
        AccountTestBase.login("demo01", "Passw0rd!", null);
        AccountTestBase.login("demo01", "Passw0rd!", null);
        // A fresh activity is built from the earlier intent so that its header is bound after the
        // second login.
        RecyclerView header = Robolectric.buildActivity(MineActivity.class, open).setup().get().findViewById(R.id.rv_mine);
        TextView lastLogin = MineTestHelper.row(header, "demo01").findViewById(R.id.tv_last_login_info);
        assertEquals("Last login: 2026-12-17 10:30 (succeeded)", lastLogin.getText().toString());
    }

    /** The settings button is the toolbar's last item. */
    private static View lastImageButton(ViewGroup group) {
        // found is overwritten on each match, so the last button in child order wins; a match
        // nested in a child takes precedence over the child itself, and the method returns null
        // when nothing matches.
        View found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View inner = child instanceof ViewGroup ? lastImageButton((ViewGroup) child) : null;
            if (inner != null) {
                found = inner;
            } else if (child instanceof ImageButton) {
                found = child;
            }
        }
        return found;
    }
}
