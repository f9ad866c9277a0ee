package com.symetor.asia.middleware;

import com.symetor.asia.app.TestDevice;
import standin.server.StandInServer;

/** Shared setup of the middleware tests: the device and the stand-in server. */
public final class MiddlewareTestHelper {

    private MiddlewareTestHelper() {
    }

    public static void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }
}
