package com.symetor.asia.middleware;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import app.net.api.CcbaApi;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.core.IAccountProvider;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.ccba.OtpAuthenticationReq;
import com.symetor.asia.network.model.ccba.TAndCReq;
import io.reactivex.Single;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** Shared setup of the middleware tests: the device, the stand-in server, a login, ARouter's started screens. */
public final class MiddlewareTestHelper {

    private MiddlewareTestHelper() {
    }

    public static void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    public static Intent started() throws InterruptedException {
        return TestDevice.started();
    }

    /** demo01 (cash account): the login AccountService makes for LoginActivity, then its trading accounts. */
    static void loginDemo01() {
        login("demo01", "Passw0rd!", false);
    }

    /** demo02 (margin and cash accounts), who also accepts the trading terms and passes the one-time password. */
    static void loginDemo02() {
        login("demo02", "Passw0rd@", true);
    }

    private static void login(String name, String password, boolean twoFactor) {
        RuntimeEnvironment.getApplication();
        IAccountProvider account = AccountManager.getInstance().getAccountProvider();
        await(account.loginAccount(name, password, false, false, ""));
        if (twoFactor) {
            CcbaApi bank = ApiProviders.ccbaAccountProvider;
            bank.submitTAndC(new TAndCReq().setAccept(true).getQuery()).blockingGet();
            bank.otpAuthentication(new OtpAuthenticationReq().setOneTimePassword("654321").getQuery()).blockingGet();
        }
        account.clearLoginInfo();
        await(AccountManager.getInstance().queryTradeAccountInfo());
    }

    /** Runs a request to its end, letting the main looper run the steps observed on it. */
    public static Object await(Single<?> single) {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        single.subscribe(result::set, error::set);
        for (int i = 0; i < 250 && result.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        if (result.get() == null) {
            throw new AssertionError("no answer in 5 s");
        }
        return result.get();
    }
}
