/*
 * Writes okhttp cookies into a WebView CookieManager and flushes the store, always keeping the
 * flush itself off the main thread.
 */
package app.cookie;

import android.os.Looper;
import android.webkit.CookieManager;

import app.rx.schedulers.SchedulerProvider;
import cn.belnorex.logger.Logs;
import net.jalvovia.HttpLogConfig;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public final class CookieUtils {

    public static void persist(CookieManager manager) {
        // On the main thread the call is re-posted to the io scheduler, where this same method
        // runs again and takes the flush branch.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            SchedulerProvider.io.scheduleDirect(() -> persist(manager));
        } else {
            manager.flush();
            HttpLogConfig.logger.info("Cookie persist");
        }
    }

    public static void setCookies(CookieManager manager, HttpUrl url, List<Cookie> cookies) {
        HttpLogConfig.logger.info("start to set cookie");
        String[] urls = new String[1];
        urls[0] = url.toString();
        for (Cookie cookie : cookies) {
            Logs.info("set cookie, domain = " + cookie.domain() + ", path = " + cookie.path() + ", name = " + cookie.name());
            // Each cookie is set against the full request URL as its Set-Cookie string. persist
            // runs once after the loop, even for an empty list.
            manager.setCookie(urls[0], cookie.toString());
        }
        CookieUtils.persist(manager);
    }
}
