package com.symetor.asia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.account.controller.BiometricsLoginActivity;
import com.symetor.asia.account.controller.BiometricsSmsOtpActivity;
import com.symetor.asia.account.controller.LoginActivity;
import com.symetor.asia.account.controller.ProtocolActivity;
import com.symetor.asia.account.widget.VerificationCodeView;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.mine.MineTestHelper;
import com.symetor.asia.base.BaseApp;
import com.symetor.asia.middleware.core.IAccountProvider;
import com.symetor.asia.middleware.helper.BiometricsHelper;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.middleware.router.agent.LoginNavigator;
import com.symetor.asia.mine.controller.SettingActivity;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/**
 * Job 4: on a phone model the bank lists, with a finger enrolled, demo01 switches fingerprint login
 * on (password, finger, the biometrics terms, the one-time password: the bank's login token is kept
 * encrypted by the fingerprint key); then the app's login offers the finger, and the finger alone
 * logs demo01 in (once the streaming protocol is agreed, without asking it again); last, the
 * settings' fingerprint switch turns it off again, which clears what was kept.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BiometricsLoginTest extends AccountTestBase {

    @Test
    public void switchOnThenLogInWithFinger() throws InterruptedException {
        ShadowFingerprintManager sensor = FingerprintDevice.enrol();
        // as the app comes to the front it reads the bank's list of phone models (content.json "devices"): this one is on it
        BiometricsHelper.fetchDeviceList();
        assertTrue("the bank lists this phone model", TestDevice.until(BiometricsHelper.INSTANCE::getBiometricsOpen));

        ARouter.getInstance().build("/account/BiometricsLoginActivity").navigation();
        BiometricsLoginActivity setup = Robolectric.buildActivity(BiometricsLoginActivity.class, TestDevice.started()).setup().get();
        View form = setup.findViewById(R.id.clv_biometrics_login);
        ((EditText) form.findViewById(R.id.et_account_name)).setText("demo01");
        ((EditText) form.findViewById(R.id.et_account_password)).setText("Passw0rd!");
        if (form.findViewById(R.id.rl_verification_code_layout).getVisibility() == View.VISIBLE) {
            String code = ((VerificationCodeView) form.findViewById(R.id.vcv_verification_code)).getVerificationCode();
            ((EditText) form.findViewById(R.id.et_verification_code)).setText(code);
        }
        form.findViewById(R.id.tv_login_btn).performClick();
        touchSensor(sensor);

        acceptTerms(started(ProtocolActivity.class));
        BiometricsSmsOtpActivity otp = Robolectric.buildActivity(BiometricsSmsOtpActivity.class,
                started(BiometricsSmsOtpActivity.class)).setup().get();
        ((EditText) otp.findViewById(R.id.et_verification_code)).setText("123456");
        otp.findViewById(R.id.tv_sms_otp_btn).performClick();
        TestDevice.until(setup::isFinishing);

        assertTrue("fingerprint login switched on", BaseApp.getPlainPrefs().getBoolean("BIOMETRICS_OPEN", false));
        assertEquals("demo01", BaseApp.getSecureStore().getString("BIOMETRICS_ACCOUNT", ""));
        assertFalse(BaseApp.getSecureStore().getString("BIOMETRICS_FINGERPRINT", "").isEmpty());

        // later, on a screen of the app, a login is asked for: the login screen offers the finger
        Robolectric.buildActivity(SettingActivity.class).setup();
        AtomicBoolean resumed = new AtomicBoolean();
        LoginNavigator.checkLoginStatus(() -> { resumed.set(true); return kotlin.Unit.INSTANCE; });
        Intent finger = started(LoginActivity.class);
        assertTrue("the login offers the finger", finger.getBooleanExtra("openBio", false));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, finger).setup().get();
        TextView link = login.findViewById(R.id.tv_biological_credentials);
        assertTrue("the fingerprint link shows", link.isShown());
        assertEquals(login.getString(R.string.account_biometrics_login), link.getText().toString());
        touchSensor(sensor);
        // demo01 has not yet agreed to streaming quotes: that protocol comes next, as after a password login
        acceptTerms(started(ProtocolActivity.class));
        TestDevice.until(resumed::get);

        IAccountProvider account = AccountManager.getInstance().getAccountProvider();
        assertTrue("the waiting action resumed", resumed.get());
        assertTrue(login.isFinishing());
        assertTrue("logged in by finger", account.isCcbaLogin());
        assertEquals("demo01", account.getAccountName());
        assertEquals("801000001", AccountManager.getInstance().getCurrentAccount().getAccountNum());

        // agreed now (the protocols' flag "1"): after a log-out the next finger login asks for no protocol
        account.logout();
        TestDevice.until(() -> AccountManager.getInstance().getCurrentAccount() == null);
        AtomicBoolean again = new AtomicBoolean();
        LoginNavigator.checkLoginStatus(() -> { again.set(true); return kotlin.Unit.INSTANCE; });
        // this time in the Blue skin, where the prompt reads on its own box too
        SkinManager.INSTANCE.changeSkin(login, "_blue");
        Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup();
        touchSensor(sensor);
        SkinManager.INSTANCE.changeSkin(login, "");
        assertTrue("logged in by finger, no protocol asked", TestDevice.until(again::get));

        // in the settings, the fingerprint row's switch is on; the user taps it and confirms turning it off
        RecyclerView list = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.rv_setting_mine);
        String title = list.getContext().getString(R.string.mine_account_biometrics_login);
        View row = MineTestHelper.row(list, title);
        View sw = row.findViewById(R.id.sw_hint);
        assertTrue("switch shows on", ((CompoundButton) sw).isChecked());
        TestDevice.tap(sw); // a finger on the switch
        shadowOf(Looper.getMainLooper()).idle();
        String close = list.getContext().getString(R.string.mine_setting_close_biometrics);
        Dialog confirm = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tv_msg) != null
                && close.contentEquals(((TextView) d.findViewById(R.id.tv_msg)).getText())).findFirst().orElseThrow(() -> new AssertionError("no dialog asks: " + close));
        confirm.findViewById(R.id.rtv_right).performClick();
        assertFalse("switch shows off", ((CompoundButton) MineTestHelper.row(list, title).findViewById(R.id.sw_hint)).isChecked());
        assertFalse("fingerprint login switched off", BaseApp.getPlainPrefs().getBoolean("BIOMETRICS_OPEN", true));
        assertEquals("", BaseApp.getSecureStore().getString("BIOMETRICS_ACCOUNT", ""));
        assertEquals("", BaseApp.getSecureStore().getString("BIOMETRICS_FINGERPRINT", ""));
    }


    /** The fingerprint prompt shows; the enrolled finger touches the sensor. */
    private static void touchSensor(ShadowFingerprintManager sensor) throws InterruptedException {
        Dialog[] prompt = new Dialog[1];
        TestDevice.until(() -> (prompt[0] = ShadowDialog.getLatestDialog()) != null && prompt[0].isShowing()
                && prompt[0].findViewById(com.symetor.asia.middleware.R.id.tv_cancel_btn) != null);
        assertTrue("fingerprint prompt shown", prompt[0] != null && prompt[0].isShowing());
        // its title, message and Cancel read top to bottom, on the prompt's own box, not on the page behind
        View box = prompt[0].getWindow().getDecorView();
        TextView[] texts = {box.findViewById(com.symetor.asia.middleware.R.id.tv_dialog_title),
                box.findViewById(com.symetor.asia.middleware.R.id.tv_dialog_content), box.findViewById(com.symetor.asia.middleware.R.id.tv_cancel_btn)};
        for (int i = 0; i < texts.length; i++) {
            assertTrue(texts[i].getText() + " reads", TestDevice.reads(box, texts[i]) && (i == 0 || texts[i - 1].getTop() < texts[i].getTop()));
        }
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("prompt closed after the finger matched", prompt[0].isShowing());
    }
}
