package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.account.controller.LoginActivity;
import com.symetor.asia.account.controller.SmsOtpActivity;
import com.symetor.asia.trade.base.TradeActivity;
import app.dispatch.ArouterNavigator;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.mine.controller.MineActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.account.AccountTestBase;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import standin.server.StandInServer;

/** Job 27: the trade tab (/trade/TradeActivity hosts /trade/TradeTabFragment). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TradeTabTest extends TradeTestSupport {

    /**
     * Logged out, the tab shows the login prompt, whose "Log In", reached by a finger on the drawn screen, opens the
     * login screen. The opaque login page stops the tab under it; after the password, the terms and the SMS code that
     * this user's login asks for, the tab is back, and once its first frame is laid out its own loading view is gone
     * from over the account's page. On the shell's Trade tab the prompt is back after the server ends the session
     * (Cancel on its notice) and after a logout from Mine, and its "Log In" opens the login screen. One test: the
     * router keeps the application of the class's first test, whose screens the later tests would not see started.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void loggedOutShowsLoginPromptThatOpensLogin() throws Exception {
        ActivityController<TradeActivity> shell = Robolectric.buildActivity(TradeActivity.class).setup();
        TradeActivity activity = shell.get();
        firstFrame(activity);
        Intent started = promptOpensLogin(activity.getWindow().getDecorView());

        shell.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        shell.stop();
        AccountTestBase.submit(login, "demo02", "Passw0rd@");
        AccountTestBase.acceptTerms(TestDevice.started());
        Intent sms = TestDevice.started();
        assertEquals(SmsOtpActivity.class.getName(), sms.getComponent().getClassName());
        SmsOtpActivity otp = Robolectric.buildActivity(SmsOtpActivity.class, sms).setup().get();
        ((EditText) otp.findViewById(R.id.et_verification_code)).setText("654321");
        TestDevice.tap(otp.findViewById(R.id.tv_sms_otp_btn));
        assertTrue(TestDevice.until(login::isFinishing));
        shell.restart().resume();
        firstFrame(activity);
        FailedLoadingEmptyLayout own = (FailedLoadingEmptyLayout)
                ((ViewGroup) activity.findViewById(R.id.fl_trade_fragment).getParent()).getChildAt(1);
        assertTrue("the tab's loading view stays over the account's page",
                TestDevice.until(() -> own.getLoadingView().getParent() == null));
        assertEquals("Margin Account 801000002", ((TextView) activity.findViewById(R.id.cb_current_label)).getText().toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_button_navi_trade_page)).setChecked(true);
        View tab = main.findViewById(R.id.fl_trade_fragment);
        String orders = main.getString(R.string.trade_order_situation);
        assertTrue(TestDevice.until(() -> shown(tab, orders) != null));
        // the server ends the session; the next touch, on Orders, hears of it
        StandInServer.start(StandInServer.DEFAULT_PORT).reset();
        tap(tab, orders);
        assertTrue("no notice of the session's end", TestDevice.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.tv_dialog_content) != null;
        }));
        Dialog ended = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.resource_ccba_session_error_tip),
                ((TextView) ended.findViewById(R.id.tv_dialog_content)).getText().toString());
        tap(ended.getWindow().getDecorView(), R.id.tv_dialog_left_btn);
        promptOpensLogin(tab);

        // logged in again, then logged out on Mine (opened as the Home tab's icon opens it)
        AccountTestBase.login("demo01", "Passw0rd!", null);
        assertTrue(TestDevice.until(() -> shown(tab, orders) != null));
        ArouterNavigator.getInstance().build("/mine/MineActivity").navigation(main);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, TestDevice.started()).setup().get();
        tap(mine.getWindow().getDecorView(), mine.getString(R.string.mine_logout));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.rtv_right);
        mine.finish();
        promptOpensLogin(tab);
    }

    /** The screen laid out as a device's first frame does, before the steps posted on the looper run. */
    private static void firstFrame(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
    }

    /** A finger on the prompt's "Log In" under root, on the screen as drawn, opens the login page; its intent. */
    private static Intent promptOpensLogin(View root) throws InterruptedException {
        assertTrue(TestDevice.until(() -> shown(root, root.getContext().getString(R.string.resource_login_text)) != null));
        TestDevice.draw(root);
        tap(root, R.id.tv_go_login);
        Intent started = TestDevice.started();
        assertEquals("a finger on Log In opens no login page", LoginActivity.class.getName(),
                started == null ? null : started.getComponent().getClassName());
        return started;
    }

    /** Logged in with a trading account, the tab shows Portfolio | Trade | Orders for that account. */
    @Test
    public void loggedInShowsTheAccountPages() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class).setup().get();
        TestDevice.until(() -> activity.findViewById(R.id.vp_trade) != null);
        assertNull(activity.findViewById(R.id.tv_go_login));
        TabLayout tabs = activity.findViewById(R.id.tl_indicator);
        assertEquals(3, tabs.getTabCount());
        assertEquals(activity.getString(R.string.trade_portfolio), tabs.getTabAt(0).getText().toString());
        assertEquals(activity.getString(R.string.trade_order_situation), tabs.getTabAt(2).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("Cash Account 801000001", ((TextView) activity.findViewById(R.id.cb_current_label)).getText().toString());
    }
}
