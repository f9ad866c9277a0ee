package com.symetor.asia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.symetor.asia.account.controller.LoginActivity;
import com.symetor.asia.account.controller.ProtocolActivity;
import com.symetor.asia.account.controller.SmsOtpActivity;
import com.symetor.asia.account.widget.VerificationCodeView;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.middleware.core.IAccountProvider;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.middleware.router.agent.LoginNavigator;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.core.graphics.ColorUtils;
import com.symetor.asia.app.TestDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 3: the login screen (reached as the login interceptor reaches it) sends the bank login (salt,
 * RSA-encrypted secureParams); the bank's terms and one-time password steps follow; the app keeps
 * the logged-in account. A wrong password and a wrong code show the server's message.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest extends AccountTestBase {

    @Test
    public void passwordThenSmsOtpLogsIn() throws InterruptedException {
        AtomicBoolean resumed = new AtomicBoolean();
        LoginNavigator.checkLoginStatus(() -> { resumed.set(true); return kotlin.Unit.INSTANCE; });
        // in the Blue skin the empty form's hints and the picture code read on the page
        SkinManager.INSTANCE.changeSkin(RuntimeEnvironment.getApplication(), "_blue");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        View page = login.getWindow().getDecorView();
        for (int field : new int[] {R.id.et_account_name, R.id.et_account_password, R.id.et_verification_code}) {
            TextView hint = login.findViewById(field);
            assertTrue(hint.getHint() + " reads", TestDevice.reads(page, hint));
        }
        // its letters are dark (each channel under 76), on what the page draws at its corner
        VerificationCodeView picture = login.findViewById(R.id.vcv_verification_code);
        int[] at = new int[2];
        picture.getLocationInWindow(at);
        assertTrue("the picture code reads", ColorUtils.calculateContrast(Color.rgb(75, 75, 75), TestDevice.drawn(page).getPixel(at[0], at[1])) >= 4.5);
        SkinManager.INSTANCE.changeSkin(login, "");
        IAccountProvider account = AccountManager.getInstance().getAccountProvider();
        // the links under the form show their words and open their pages
        assertEquals("forget-password", link(login, R.id.tv_find_password, R.string.resource_forget_pass).getData().getLastPathSegment());
        assertEquals("register", link(login, R.id.tv_login_activate, R.string.account_login_activate).getData().getLastPathSegment());
        assertTrue(link(login, R.id.tv_security_tips, R.string.account_security_tips).getStringExtra("web.url").endsWith("security"));
        assertTrue(link(login, R.id.tv_system_maintenance, R.string.account_system_maintenance).getStringExtra("web.url").endsWith("maintenance"));

        // "Log In" looks disabled while the form is empty, and otherwise once it is filled (the code, if its row shows, by submit below)
        TextView logIn = login.findViewById(R.id.tv_login_btn);
        int disabled = logIn.getCurrentTextColor();
        assertFalse(logIn.isEnabled());
        for (int field : new int[] {R.id.et_account_name, R.id.et_account_password, R.id.et_verification_code}) {
            ((EditText) login.findViewById(field)).setText("demo02");
        }
        assertTrue(logIn.isEnabled());
        assertNotEquals(disabled, logIn.getCurrentTextColor());
        submit(login, "demo02", "wrong-pass");
        assertEquals("Incorrect login ID or password.", shownMessage());
        assertFalse(account.isAccountActive(false));

        submit(login, "demo02", "Passw0rd@");
        // demo02 has not accepted the trading terms yet: the bank asks for them first
        acceptTerms(started(ProtocolActivity.class));

        // in the Blue skin the typed digits read on the page
        SkinManager.INSTANCE.changeSkin(login, "_blue");
        SmsOtpActivity otp = Robolectric.buildActivity(SmsOtpActivity.class, started(SmsOtpActivity.class)).setup().get();
        // so does Confirm, while no code or a short one is typed
        TextView confirm = otp.findViewById(R.id.tv_sms_otp_btn);
        assertFalse("Confirm disabled while no code is typed", confirm.isEnabled());
        ((EditText) otp.findViewById(R.id.et_verification_code)).setText("12");
        assertFalse(confirm.isEnabled());
        disabled = confirm.getCurrentTextColor();
        ((EditText) otp.findViewById(R.id.et_verification_code)).setText("123456");
        assertTrue(confirm.isEnabled());
        assertNotEquals(disabled, confirm.getCurrentTextColor());
        TestDevice.draw(confirm);
        ViewGroup cells = otp.findViewById(R.id.rv_verification_code);
        assertEquals(6, cells.getChildCount());
        for (int i = 0; i < cells.getChildCount(); i++) {
            assertTrue("digit " + i + " reads", TestDevice.reads(otp.getWindow().getDecorView(), cells.getChildAt(i).findViewById(R.id.tv_code)));
        }
        SkinManager.INSTANCE.changeSkin(otp, "");
        enterOtp(otp, "000000");
        assertEquals("The one-time password is incorrect.", shownMessage());
        enterOtp(otp, "654321");
        TestDevice.until(resumed::get);

        assertTrue(resumed.get());
        assertTrue(login.isFinishing());
        assertTrue(account.isLoggedIn());
        assertTrue(account.isCcbaLogin());
        assertEquals("demo02", account.getAccountName());
        assertEquals("WONG SIU MING", account.getAccountNum());
        assertEquals("801000002", AccountManager.getInstance().getCurrentAccount().getAccountNum());
    }

    /** The link shows its words; a tap on it starts the screen that this returns. */
    private static Intent link(LoginActivity login, int id, int words) throws InterruptedException {
        TextView link = login.findViewById(id);
        assertEquals(login.getString(words), link.getText().toString());
        link.performClick();
        return TestDevice.started();
    }

    private static void enterOtp(SmsOtpActivity otp, String code) {
        assertEquals(otp.getString(R.string.resource_confirm), ((TextView) otp.findViewById(R.id.tv_sms_otp_btn)).getText().toString());
        ((EditText) otp.findViewById(R.id.et_verification_code)).setText(code);
        TestDevice.tap(otp.findViewById(R.id.tv_sms_otp_btn));
    }
}
