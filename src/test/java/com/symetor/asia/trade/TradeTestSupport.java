package com.symetor.asia.trade;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.manager.AccountManager;
import io.reactivex.Single;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** Shared setup of the trade tests: the stand-in server at a fixed trading-day time, a device, the login. */
final class TradeTestSupport {
    private TradeTestSupport() {}

    /** A Thursday morning, when the Hong Kong market trades. */
    static void startServer() {
        System.setProperty("standin.clock", "2026-12-17T10:30:00");
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    static void device() {
        TestDevice.prepare();
    }

    /** Logs demo01 in as LoginActivity does, then finishes as the login's last steps do (/work/dev/LOGIN.md). */
    static void loginDemo01() {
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
        return result.get();
    }

    /** Lets the main looper's clock run until the condition holds (network calls run on pool threads). */
    static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app started (ARouter starts it from a pool thread). */
    static Intent started() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Places an order from the Trade page of the activity, as a user does: price and quantity,
     * the buy button, then the confirm dialog's button; returns the dialog's reference line.
     */
    static String placeBuyOrder(android.app.Activity activity, String price, String quantity) {
        idleUntil(() -> activity.findViewById(R.id.et_stock_price) != null
                && ((android.widget.EditText) activity.findViewById(R.id.et_stock_price)).getText().length() > 0);
        ((android.widget.EditText) activity.findViewById(R.id.et_stock_price)).setText(price);
        ((android.widget.EditText) activity.findViewById(R.id.et_stock_amount)).setText(quantity);
        activity.findViewById(R.id.tv_operator_buy).performClick();
        idleUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_operator) != null);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_operator).performClick();
        TextView orderNum = confirm.findViewById(R.id.tv_order_num);
        idleUntil(orderNum::isShown);
        confirm.findViewById(R.id.tv_success_confirm).performClick();
        return orderNum.getText().toString();
    }

    /** The texts of the shown views with this id under root, in layout order. */
    static List<String> texts(View root, int id) {
        List<String> out = new ArrayList<>();
        if (root.getId() == id && root instanceof TextView && root.isShown()) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return out;
    }
}
