/*
 * Receives the result of a cookie-clear request and logs whether it succeeded. Only on success
 * does it flush the cookie store through CookieUtils.persist.
 */
package app.cookie;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import net.jalvovia.HttpLogConfig;

public final class CookieClearCallback implements ValueCallback<Boolean> {

    public final CookieManager manager;

    public CookieClearCallback(CookieManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        HttpLogConfig.logger.info("Cookie clear %s", value ? "success" : "fail");
        if (value) CookieUtils.persist(manager);
    }
}
