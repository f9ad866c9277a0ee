package com.symetor.asia.watchlist;


import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.core.IAccountProvider;
import com.symetor.asia.middleware.manager.AccountManager;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** Shared setup of the watchlist tests: the device, the stand-in server, waiting for the network. */
public final class WatchlistTestSupport {

    private WatchlistTestSupport() {
    }

    /** The device (android_id) and the stand-in server; call in @Before of a @LazyApplication class. */
    public static void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /** Logs in through the account provider, as LoginActivity and its LOGIN_FINISH do (see /work/dev/LOGIN.md). */
    public static void login(String user, String password) throws InterruptedException {
        RuntimeEnvironment.getApplication();
        IAccountProvider account = AccountManager.getInstance().getAccountProvider();
        Object[] result = new Object[1];
        account.loginAccount(user, password, false, false, "").subscribe(v -> result[0] = v, e -> result[0] = e);
        await(() -> result[0] != null);
        account.clearLoginInfo();
        if (!account.isLoggedIn()) {
            throw new AssertionError("login failed: " + result[0]);
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on pool threads). */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        return TestDevice.until(condition);
    }
}
