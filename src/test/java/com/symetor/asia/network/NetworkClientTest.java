/*
 * Exercises the app's real network stack under Robolectric against a local StandInServer, so each
 * test makes real HTTP calls through the providers that ApiProviders.INSTANCE hands out. The
 * server is started once for the class, and before every test the device is prepared and the
 * application is created. The tests check several things: the language the interceptors send, a
 * bank session cookie carried from one call to the next, a disk cache that must be filled before
 * it answers, upload progress reports, and how lost-session errors turn into exceptions and
 * listener codes. Tests that change global state (the app language, registered session listeners)
 * put it back before they finish.
 */
package com.symetor.asia.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.barcode.DelegatingAdapter;
import app.handlers.CallbackDispatcher;
import app.net.api.LoginApi;
import app.net.api.MarketApi;
import app.progress.ProgressRequestBody;
import com.seldanix.network.core.interceptor.yycache.YYCacheException;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.network.model.CcbaOriginalResponse;
import com.symetor.asia.network.model.CcbaResponse;
import com.symetor.asia.network.model.ccba.ActionSaltResp;
import com.symetor.asia.network.model.market.MarketQuotesReq;
import com.symetor.asia.network.model.market.MarketQuotesResp;
import app.widget.AppLanguage;
import com.symetor.asia.middleware.helper.MarketUtils;
import com.symetor.asia.middleware.manager.SessionListener;
import com.symetor.asia.middleware.manager.SessionListenerManager;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.Response;
import com.symetor.asia.network.model.trade.req.TradeQuoteReq;
import com.symetor.asia.network.model.trade.resp.OrderTradeQuoteResp;
import com.symetor.asia.network.model.user.ValidationRequest;
import com.symetor.asia.network.transformer.CcbaSessionException;
import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/** The network layer's job: the client ApiProviders builds, its interceptors and the wrappers' error mapping. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NetworkClientTest {

    /**
     * Runs once before any test of the class, so every test talks to the same running server.
     */
    @BeforeClass
    public static void startServer() {
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /** A device has an android_id (read as the app starts); then the real CcbaApp is created. */
    @Before
    public void device() {
        TestDevice.prepare();
        // With LazyApplication ON, the application is only built when first asked for. This call
        // forces it here, after TestDevice.prepare, instead of at some later first use.
        RuntimeEnvironment.getApplication();
    }

    /** The quote comes back as the model, named in the language the interceptors told the server (traditional). */
    @Test
    public void quoteComesBackInTheLanguageTheInterceptorsSend() {
        // AppLanguage state outlives this test. The old locale is kept so the finally block can
        // put it back and later tests don't inherit traditional Chinese.
        Locale before = AppLanguage.getCurrentLocale();
        AppLanguage.setCachedLanguage(Locale.TRADITIONAL_CHINESE);
        Response<OrderTradeQuoteResp> resp;
        try {
            // blockingGet waits on this thread for the single answer, so the finally block runs
            // only after the request has gone out with the cached language.
            resp = ApiProviders.INSTANCE.getTradeProvider()
                    .queryTradeQuote(new TradeQuoteReq("hk", "00700", 0, 1)).blockingGet();
        } finally {
            AppLanguage.setCurrentLocale(before);
            AppLanguage.setLocale(before);
        }
        // Code 0 is what a successful Response carries here; the name check below then shows which
        // language the server answered in.
        assertEquals(Integer.valueOf(0), resp.getCode());
        assertEquals("00700", resp.getData().getStockCode());
        assertEquals("港灣科技控股", resp.getData().getChineseName());
    }

    /** The bank's JSESSIONID (set with the salt) rides on the next call: the login finds its session (9036, not 9110). */
    @Test
    public void bankSessionCookieRidesOnTheNextCall() {
        // The salt call must come first, because its response is the one that sets the session
        // cookie the login relies on.
        CcbaResponse<ActionSaltResp> salt = ApiProviders.INSTANCE.ccbaApi().loadLoginPage().blockingGet();
        assertEquals(Integer.valueOf(9000), salt.getCode());
        assertNotNull(salt.getData().getSalt());
        // Only the code is checked, so the secureParams value need not be valid. What matters is
        // whether the server found a session for the cookie.
        CcbaOriginalResponse login = ApiProviders.INSTANCE.ccbaApi().login(Map.of("secureParams", "unreadable")).blockingGet();
        assertEquals(Integer.valueOf(9036), login.getCode());
    }

    /** A cached call fails until a saving call has stored the answer, then answers it from disk. */
    @Test
    public void savedQuotesAreServedFromTheDiskCache() {
        MarketApi market = ApiProviders.INSTANCE.getMarketCacheProvider();
        // All three calls below use this same query map, so the saving call and the cached calls
        // refer to the same entry.
        Map<String, String> query = new MarketQuotesReq().setMarketId("hk").setIndex("HSCEI").getQuery();
        try {
            // With nothing stored yet, the preload call errors. blockingGet rethrows that error
            // wrapped, which is why the check looks at getCause.
            market.getMarketQuotesPreload(query).blockingGet();
            fail("answered from an empty cache");
        } catch (RuntimeException expected) {
            assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof YYCacheException);
        }
        // This order is required: the saving call must run before the second preload, or that
        // preload would fail as the first one did.
        Response<MarketQuotesResp> fresh = market.getQuotes(query).blockingGet();
        Response<MarketQuotesResp> cached = market.getMarketQuotesPreload(query).blockingGet();
        assertEquals(Integer.valueOf(0), cached.getCode());
        // Checked non-null first so that the equality below cannot pass on two missing times.
        assertNotNull(fresh.getData().getCurrentQuoteTime());
        assertEquals(fresh.getData().getCurrentQuoteTime(), cached.getData().getCurrentQuoteTime());
    }

    /** A body sent through the progress interceptor reports its bytes to the listener, the last report complete. */
    @Test
    public void uploadProgressIsReported() throws Exception {
        PublishSubject<String> reports = PublishSubject.create();
        // A PublishSubject only delivers to observers already subscribed, so the observer is
        // attached before writeTo emits anything.
        TestObserver<String> seen = reports.test();
        // Writing "abc" (3 bytes) into an okio Buffer drives the body through the progress
        // wrapper, giving a report with 3 of 3 bytes and complete true.
        new ProgressRequestBody(RequestBody.create(MediaType.parse("text/plain"), "abc"), new DelegatingAdapter(reports))
                .writeTo(new Buffer());
        // assertValue also requires exactly one value, so a single report covering the whole body
        // is expected.
        seen.assertValue("Downloading bytesRead:3, contentLength:3, complete:true");
    }

    /** No session: the bank's 9110 becomes CcbaSessionException, the app side's 40105 a session code the screens hear. */
    @Test
    public void lostSessionsBecomeTheSessionErrorsTheAppReactsTo() {
        List<String> heard = new ArrayList<>();
        SessionListener listener = new SessionListener() {
            @Override
            public void onLoginStateChanged(boolean isCanceled, boolean isAlreadyInit) {
            }

            @Override
            public void sessionErrorAction(String sessionErrorCode) {
                heard.add(sessionErrorCode);
            }
        };
        // Registered before the calls so that any session codes they broadcast are caught; it is
        // removed again at the end.
        SessionListenerManager.register(listener);

        try {
            ApiProviders.INSTANCE.ccbaApi().keepAlive().flatMap(new CallbackDispatcher(10)).blockingGet();
            fail("keep-alive without a bank session succeeded");
        } catch (RuntimeException e) {
            // blockingGet wraps the failure in a RuntimeException, so the exception type and its
            // code are read from the cause.
            Throwable error = e.getCause();
            assertTrue(String.valueOf(error), error instanceof CcbaSessionException);
            assertEquals(Integer.valueOf(9110), ((CcbaSessionException) error).getCode());
            // handleSessionError is expected to report this error as handled; the final check
            // expects -100002 among the codes the listener hears.
            assertTrue(MarketUtils.handleSessionError(RuntimeEnvironment.getApplication(), error));
        }

        LoginApi sso = ApiProviders.INSTANCE.getSsoProvider();
        // A session id the server does not know gives 40105 from the app side, the second code the
        // listener should hear.
        Response<?> validation = sso.validate(new ValidationRequest("90000001", "no-such-session")).blockingGet();
        assertEquals(Integer.valueOf(40105), validation.getCode());

        // Runs the main looper's pending tasks so that listener calls posted to the main thread
        // happen before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Removed before the final assertion so the listener does not stay registered if that
        // assertion fails.
        SessionListenerManager.unregister(listener);
        // containsAll accepts extra codes in any order; it only requires both expected codes to
        // appear.
        assertTrue(String.valueOf(heard), heard.containsAll(List.of("-100002", "40105")));
    }
}
