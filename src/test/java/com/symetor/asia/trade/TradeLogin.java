package com.symetor.asia.trade;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.symetor.asia.middleware.manager.AccountManager;
import io.reactivex.Single;
import java.util.concurrent.atomic.AtomicReference;
import org.robolectric.RuntimeEnvironment;

/** Logs demo01 in as LoginActivity does, then finishes as the login's last steps do (/work/dev/LOGIN.md). */
final class TradeLogin {
    private TradeLogin() {}

    static void demo01() {
        RuntimeEnvironment.getApplication();
        await(AccountManager.getInstance().getAccountProvider().loginAccount("demo01", "Passw0rd!", false, false, ""));
        AccountManager.getInstance().getAccountProvider().clearLoginInfo(); // what LOGIN_FINISH does
        await(AccountManager.getInstance().queryTradeAccountInfo());
    }

    /** Runs a request to its end, letting the main looper run the steps observed on it. */
    static Object await(Single<?> single) {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        single.subscribe(result::set, error::set);
        idleUntil(() -> result.get() != null || error.get() != null);
        if (error.get() != null) {
            throw new AssertionError(error.get());
        }
        if (result.get() == null) {
            throw new AssertionError("no answer in 5 s");
        }
        return result.get();
    }

    /** Lets the main looper's clock run until the condition holds (network calls run on pool threads). */
    static void idleUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
