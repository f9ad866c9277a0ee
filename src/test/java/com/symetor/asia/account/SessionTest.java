package com.symetor.asia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.event.StickyEventBus;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.base.BaseApp;
import com.symetor.asia.base.core.ActivityTag;
import com.symetor.asia.middleware.core.IAccountProvider;
import com.symetor.asia.middleware.manager.AccountManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.symetor.asia.app.TestDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 7: the account provider keeps the logged-in account (stored for the next start), keeps the
 * bank session alive and checks the app session as MainActivity's refresh does; logging out (as
 * the Mine page does) ends the bank session: the customer, the trading accounts and the bank's
 * cookie are gone, and the next keep-alive is answered "session invalid".
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SessionTest extends AccountTestBase {

    @Test
    public void keepAliveThenLogoutEndsTheBankSession() throws InterruptedException {
        IAccountProvider account = login("demo01", "Passw0rd!", null);
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> sessionErrors = new ArrayList<>();
        StickyEventBus.getInstance().observe(ActivityTag.class).subscribe(tag -> sessionErrors.add(tag.getName()));

        assertTrue(account.isCcbaLogin());
        assertEquals("CHAN TAI MAN", account.getAccountNum());
        assertEquals("801000001", AccountManager.getInstance().getCurrentAccount().getAccountNum());
        assertTrue(BaseApp.getSecureStore().getString("CCBA_ACCOUNTS", "").contains("\"demo01\""));

        TestDevice.until(account.getLoginObserver()::isDisposed);
        TestDevice.until(account.getLogoutObserver()::isDisposed);
        assertEquals(Collections.emptyList(), sessionErrors);
        assertTrue(account.isCcbaLogin());

        account.logout();
        TestDevice.until(() -> AccountManager.getInstance().getCurrentAccount() == null);
        assertFalse(account.isCcbaLogin());
        assertEquals("", account.getAccountNum());
        assertNull(AccountManager.getInstance().getCurrentAccount());

        account.getLoginObserver();
        TestDevice.until(() -> !sessionErrors.isEmpty());
        assertEquals(Collections.singletonList("-100002"), sessionErrors);
    }
}
