package com.symetor.asia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import org.robolectric.shadows.ShadowDialog;
import com.symetor.asia.account.controller.LoginActivity;
import com.symetor.asia.account.controller.ProtocolActivity;
import com.symetor.asia.resource.widget.ScrollWebView;
import org.robolectric.Robolectric;
import com.symetor.asia.account.widget.VerificationCodeView;
import app.net.api.CcbaApi;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.middleware.core.IAccountProvider;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.ccba.OtpAuthenticationReq;
import com.symetor.asia.network.model.ccba.TAndCReq;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;

/** Shared setup of the account tests: the device, the stand-in server, a login, the login form and the terms page. */
public abstract class AccountTestBase {

    @BeforeClass
    public static void startServer() {
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Before
    public void device() {
        TestDevice.prepare();
        RuntimeEnvironment.getApplication(); // the app starts: ARouter, the network client
    }

    /**
     * Logs in through the calls LoginActivity makes (bank login, then the app session), the terms
     * and one-time password steps on the bank session when otp is given, then what LOGIN_FINISH
     * does: the login becomes the current account and its trading accounts are loaded.
     */
    public static IAccountProvider login(String user, String password, String otp) throws InterruptedException {
        RuntimeEnvironment.getApplication();
        IAccountProvider account = AccountManager.getInstance().getAccountProvider();
        Object[] done = new Object[2];
        account.loginAccount(user, password, false, false, "").subscribe(v -> done[0] = v, e -> done[0] = e);
        TestDevice.until(() -> done[0] != null);
        if (otp != null) {
            CcbaApi bank = ApiProviders.ccbaAccountProvider;
            bank.submitTAndC(new TAndCReq().setAccept(true).getQuery()).blockingGet();
            bank.otpAuthentication(new OtpAuthenticationReq().setOneTimePassword(otp).getQuery()).blockingGet();
        }
        account.clearLoginInfo();
        AccountManager.getInstance().queryTradeAccountInfo().subscribe(v -> done[1] = v, e -> done[1] = e);
        TestDevice.until(() -> done[1] != null);
        return account;
    }

    /** Fills the login form as a user does (the picture code read off its view) and taps login. */
    public static void submit(LoginActivity login, String name, String password) {
        shadowOf(Looper.getMainLooper()).idle();
        View form = login.findViewById(R.id.clv_login);
        ((EditText) form.findViewById(R.id.et_account_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_account_password)).setText(password);
        if (form.findViewById(R.id.rl_verification_code_layout).getVisibility() == View.VISIBLE) {
            String code = ((VerificationCodeView) form.findViewById(R.id.vcv_verification_code)).getVerificationCode();
            ((EditText) form.findViewById(R.id.et_verification_code)).setText(code);
        }
        form.findViewById(R.id.tv_login_btn).performClick();
    }

    /** The terms page: its web page loads, the user reads to the bottom and agrees. */
    public static void acceptTerms(Intent intent) throws InterruptedException {
        ProtocolActivity terms = Robolectric.buildActivity(ProtocolActivity.class, intent).setup().get();
        ScrollWebView page = terms.findViewById(R.id.ccba_webview);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        page.scrollTo(0, 1);
        View agree = terms.findViewById(R.id.tv_agree);
        assertTrue("agree is enabled once the page is read", agree.isEnabled());
        agree.performClick();
    }

    /** The message of the alert the app shows next (the alert is then closed). */
    static String shownMessage() throws InterruptedException {
        Dialog[] shown = new Dialog[1];
        TestDevice.until(() -> (shown[0] = ShadowDialog.getLatestDialog()) != null && shown[0].isShowing()
                && shown[0].findViewById(R.id.tv_msg) != null && !message(shown[0]).isEmpty());
        assertNotNull("no alert shown", shown[0]);
        shown[0].dismiss();
        ShadowDialog.reset();
        return message(shown[0]);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
    }


    /** The next screen the app started, which must be the expected one. */
    static Intent started(Class<?> expected) throws InterruptedException {
        Intent[] next = new Intent[1];
        TestDevice.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull("no screen started, expected " + expected.getSimpleName(), next[0]);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
