package com.symetor.asia.market.detail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.util.function.BooleanSupplier;
import standin.server.StandInServer;

/** Shared setup of the market-detail tests: the stand-in server at a fixed clock, and waiting for its answers. */
final class DetailTestSupport {

    private DetailTestSupport() {
    }

    static void startServer() {
        System.setProperty("standin.clock", "2024-06-14T09:00:00");
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /** Runs the main looper until the condition holds (network answers arrive on pool threads). */
    static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
