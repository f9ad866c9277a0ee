package com.symetor.asia.middleware.push;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Gson type token for a map
 */
class UMeng$1 extends TypeToken<Map> {
    /**
     * This anonymous subclass keeps the raw Map type so Gson can read it at runtime.
     */
    public UMeng$1() {
    }
}
