package com.symetor.asia.market;


import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.controller.MarketTabFragment;
import java.util.function.BooleanSupplier;
import standin.server.StandInServer;

/** Shared setup of the market tests: the stand-in server at a fixed clock, and waiting for the app. */
final class MarketTestSupport {
    /** A Friday before the open: each quote is the previous close of instruments.json, each day bar a held one. */
    static final String CLOCK = "2024-06-14T09:00:00";

    private MarketTestSupport() {
    }

    static void startServer() {
        System.setProperty("standin.clock", CLOCK);
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /** The clock goes back to the real one for the test classes that run after (one JVM runs them all). */
    static void stopClock() {
        System.clearProperty("standin.clock");
    }

    /** A device has an android_id, which the app's secure store reads as it starts. */
    static void device() {
        TestDevice.prepare();
    }

    /** Runs the main looper until the condition holds (network answers arrive on pool threads). */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        return TestDevice.until(condition);
    }

    /** The market tab's first page (HK), a child of MarketTabFragment in MainActivity's pager. */
    static Fragment hkPage(FragmentActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof MarketTabFragment) {
                return tab.getChildFragmentManager().findFragmentByTag("f0");
            }
        }
        return null;
    }

    /** ARouter runs its interceptors on a pool thread, then starts the screen on the main thread. */
    static Intent started() throws InterruptedException {
        return TestDevice.started();
    }
}
