/*
 * Runs the start-flow interceptors by hand from a SplashActivity and answers each screen they
 * start: first settings, app protocol, guide, then MainActivity. Each step starts its screen for
 * result from the splash. The test builds that screen from the recorded intent and clicks through
 * it. It then hands the screen's result back to the splash and idles the main looper, so the chain
 * moves on to the next interceptor. After each step it asserts the stored preference, and it
 * watches the log for the start-up load's outcome.
 */
package com.symetor.asia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import cn.belnorex.logger.LogSink;
import cn.belnorex.logger.Logs;
import com.symetor.asia.app.controller.GuideActivity;
import com.symetor.asia.app.manager.MainActivityFlowStep;
import com.symetor.asia.app.manager.StartFlowManager;
import com.symetor.asia.app.startflow.AppProtocolFlowInterceptor;
import com.symetor.asia.app.startflow.FirstSettingFlowInterceptor;
import com.symetor.asia.app.startflow.GuideFlowInterceptor;
import com.symetor.asia.app.startflow.RealFlowChain;
import com.symetor.asia.app.startflow.StartFlowInterceptor;
import com.symetor.asia.base.BaseApp;
import com.symetor.asia.middleware.manager.ServerConfig;
import com.symetor.asia.mine.MineTestHelper;
import com.symetor.asia.mine.controller.AppFirstSettingActivity;
import com.symetor.asia.mine.controller.SettingDetailActivity;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/** Job 1: the start flow behind the signature check, and the start-up load it starts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

    @Before
    public void device() {
        TestDevice.prepare();
    }


    @BeforeClass
    public static void startServer() {
        // The server is started once for the whole class, before any test runs.
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    /** Runs what SplashActivity runs once the signature matches, answering each step's screen. */
    @Test
    public void startFlowStoresTheChoicesAndEndsOnMainActivity() throws InterruptedException {
        // The splash is only created and started, not resumed; that is enough for it to start
        // screens for result.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().start().get();
        List<StartFlowInterceptor> steps = Arrays.asList(new FirstSettingFlowInterceptor(),
                new AppProtocolFlowInterceptor(), new GuideFlowInterceptor(),
                new MainActivityFlowStep("", StartFlowManager.Companion.getLazyInstance().getValue()));
        // Only the first interceptor is called directly; each later step is reached through the
        // chain once the one before it gets its result.
        steps.get(0).intercept(new RealFlowChain(1, steps));

        Intent setting = next(splash, AppFirstSettingActivity.class);
        // Robolectric files a start by its intent, so the route below to the same screen takes over
        // this one's record: the result is handed over by its request code.
        int request = shadowOf(splash).getNextStartedActivityForResult().requestCode;
        // The controller is kept so that get() can be read again later, after the language change.
        ActivityController<AppFirstSettingActivity> waited = Robolectric.buildActivity(AppFirstSettingActivity.class, setting).setup();
        Activity first = waited.get();
        assertEquals(first.getString(R.string.resource_confirm), ((android.widget.TextView) first.findViewById(R.id.tv_confirm_btn)).getText().toString());
        // Language → Traditional Chinese: the pick routes back to the first-setting screen; the task
        // brings back the copy the start waits on (recreated in the new language) when the route
        // clears down to it, and starts a new copy otherwise. One Confirm then closes the waited-on copy.
        MineTestHelper.row(first.findViewById(R.id.rv_setting_list), first.getString(R.string.resource_language)).performClick();
        // Tapping the language row starts SettingDetailActivity, whose intent started() returns.
        Activity detail = Robolectric.buildActivity(SettingDetailActivity.class, TestDevice.started()).setup().get();
        MineTestHelper.row(detail.findViewById(R.id.rv_setting_mine), detail.getString(R.string.resource_language_traditional)).performClick();
        Intent back = TestDevice.started();
        assertEquals(AppFirstSettingActivity.class.getName(), back.getComponent().getClassName());
        // Both flags are required. With CLEAR_TOP alone, a standard activity is finished and
        // recreated instead of being reused.
        int reuse = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        Activity shown = (back.getFlags() & reuse) == reuse ? waited.get()
                : Robolectric.buildActivity(AppFirstSettingActivity.class, back).setup().get();
        shown.findViewById(R.id.tv_confirm_btn).performClick();
        // The instance is read again from the waited-on controller, which is the copy the splash
        // is waiting for.
        first = waited.get();
        assertTrue("one Confirm closes the screen the start waits on", first.isFinishing());
        // The splash gets the waited-on copy's own result code and data, which move the chain on
        // to its next step.
        shadowOf(splash).callOnActivityResult(request, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The default is true, so reading false shows that the first-setting step wrote the flag.
        assertFalse(BaseApp.getPlainPrefs().getBoolean("APP_FIRST_SETTING", true));

        Intent protocol = next(splash, AppProtocolActivity.class);
        Activity agreement = Robolectric.buildActivity(AppProtocolActivity.class, protocol).setup().get();
        List<String> log = new CopyOnWriteArrayList<>();
        // The sink accepts every level and tag and is added before the Agree tap, so it catches
        // the start-up load's messages. It writes to a thread-safe list because the polling check
        // reads that list while messages may still arrive.
        Logs.facade.addSinks(new LogSink() {
            public boolean isLoggable(int level, String tag) {
                return true;
            }

            public void write(int level, String tag, StackTraceElement[] trace, String message, Throwable e) {
                log.add(message);
            }
        });
        agreement.findViewById(R.id.tv_agree).performClick();
        // receiveResult finds the pending for-result start by its intent and delivers the
        // agreement screen's result to the splash.
        answer(splash, protocol, agreement);
        // The flow stores the server's agreement version under APP_PROTOCOL.
        assertEquals(ServerConfig.getInstance().getAgreementVersion(),
                BaseApp.getPlainPrefs().getString("APP_PROTOCOL", ""));
        // accepting starts the start-up load (accounts, push, keys), which ends on its success path
        TestDevice.until(() -> log.contains("App initial success") || log.contains("App initial failed"));
        // The wait above also ends on the failure message, so a failed load fails this assertion
        // instead of a timeout.
        assertTrue("the start-up load ends on its success path", log.contains("App initial success"));

        Intent guideIntent = next(splash, GuideActivity.class);
        Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.ib_got_it).performClick();
        answer(splash, guideIntent, guide);
        // Pressing "got it" stores the guide page version, and it must equal 5058.
        assertEquals(5058, BaseApp.getPlainPrefs().getInt("GUIDE_PAGE_VERSION", 0));

        // The last step in the list starts MainActivity directly, not for result.
        Intent main = TestDevice.started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    private static Intent next(Activity from, Class<?> expected) {
        // Idling first makes starts that were posted but not yet run show up before the next
        // intent is popped.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void answer(Activity caller, Intent request, Activity finished) {
        // After the result is delivered, idling lets the chain's next interceptor run and start
        // its screen.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
