/*
 * Runs the HKIDR consent flow for demo02 after logging in with password and one-time code. The
 * test routes through ARouter to the account list and reads each row's account number and tick. It
 * then taps Confirm, builds each following screen from the intent the previous screen started for
 * result, and presses that screen's button. At the end it rebuilds the list from the same route
 * intent and expects both accounts ticked and Confirm disabled. rows() measures and lays out the
 * RecyclerView at a fixed size so that its rows exist and its tick images have heights.
 */
package com.symetor.asia.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.alibaba.android.arouter.launcher.ARouter;
import com.symetor.asia.account.controller.SignHKIDRAccountActivity;
import com.symetor.asia.account.controller.SignHKIDRActivity;
import com.symetor.asia.account.controller.SignHKIDRSuccessActivity;
import com.symetor.asia.app.TestDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 6: demo02 (two trading accounts without HKIDR consent) opens the consent list, confirms,
 * agrees to the consent text and sees the success page; the bank then lists both accounts as
 * consented.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignHKIDRTest extends AccountTestBase {

    @Test
    public void consentForBothAccounts() throws InterruptedException {
        // The third argument is the one-time code that LoginTest's OTP step accepts.
        login("demo02", "Passw0rd@", "654321");
        ARouter.getInstance().build("/account/SignHKIDRAccountActivity").navigation();
        // The route intent is kept and used again below to build a fresh list after signing.
        Intent route = TestDevice.started();
        assertEquals(SignHKIDRAccountActivity.class.getName(), route.getComponent().getClassName());

        SignHKIDRAccountActivity list = Robolectric.buildActivity(SignHKIDRAccountActivity.class, route).setup().get();
        RecyclerView accounts = list.findViewById(R.id.recycler_accounts);
        // The adapter is set only once the accounts arrive, so the test polls for it rather than
        // reading the list at once.
        TestDevice.until(() -> accounts.getAdapter() != null);
        assertEquals("801000002, 801000003 without consent", "801000002 false,801000003 false", rows(accounts));
        TextView confirm = list.findViewById(R.id.btn_confirm);
        assertTrue("confirm enabled while an account lacks consent", confirm.isEnabled());
        assertTrue("confirm reads on its blue", TestDevice.reads(confirm, confirm));

        TestDevice.tap(confirm);
        // Idling runs the work the tap posted, so the for-result start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult toText = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(SignHKIDRActivity.class.getName(), toText.intent.getComponent().getClassName());
        SignHKIDRActivity text = Robolectric.buildActivity(SignHKIDRActivity.class, toText.intent).setup().get();
        assertEquals(text.getString(R.string.sign_hkidr_content), ((TextView) text.findViewById(R.id.tv_content)).getText().toString());
        // Each call pops one earlier for-result start, and the loop body is empty on purpose.
        // Draining them leaves the next popped entry as the one that Confirm starts.
        while (shadowOf(text).getNextStartedActivityForResult() != null) {
            // screens started before (the route's) are not the success page
        }
        text.findViewById(R.id.btn_confirm).performClick();
        ShadowActivity.IntentForResult[] toSuccess = new ShadowActivity.IntentForResult[1];
        // The start may follow a server reply, so the test polls for it. The one-element array
        // lets the lambda store the entry it popped, which a local variable could not do.
        TestDevice.until(() -> (toSuccess[0] = shadowOf(text).getNextStartedActivityForResult()) != null);
        assertEquals(SignHKIDRSuccessActivity.class.getName(), toSuccess[0].intent.getComponent().getClassName());

        SignHKIDRSuccessActivity success = Robolectric.buildActivity(SignHKIDRSuccessActivity.class, toSuccess[0].intent).setup().get();
        assertEquals(success.getString(R.string.sign_hkidr_alert_01), ((TextView) success.findViewById(R.id.tv_content)).getText().toString());
        success.findViewById(R.id.btn_confirm).performClick();
        // Pressing OK on the success page ends it with RESULT_OK, the result the consent screen
        // receives.
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        assertTrue(success.isFinishing());

        // A new instance built from the same route fetches the accounts again, so the ticks now
        // come from the server's updated answer.
        SignHKIDRAccountActivity again = Robolectric.buildActivity(SignHKIDRAccountActivity.class, route).setup().get();
        RecyclerView after = again.findViewById(R.id.recycler_accounts);
        TestDevice.until(() -> after.getAdapter() != null);
        assertEquals("801000002 true,801000003 true", rows(after));
        TextView done = again.findViewById(R.id.btn_confirm);
        // With every account consented, the Confirm button turns disabled.
        assertTrue("nothing left to sign", !done.isEnabled());
        assertTrue("confirm reads on its dark blue", TestDevice.reads(done, done));
    }

    /** Each row: the account number, and whether its consent tick shows (shown, with a picture). */
    private static String rows(RecyclerView list) {
        // A RecyclerView creates no row views until it is measured and laid out; both sizes are
        // exact, 480 by 800 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Builds a list such as "801000002 false,801000003 false", with a comma before every
            // row except the first. A tick counts only if it is VISIBLE and laid out with a
            // height, so a visible tick with zero height reads false.
            s.append(i == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.tv_account)).getText())
                    .append(' ').append(row.findViewById(R.id.img_select).getVisibility() == View.VISIBLE
                    && row.findViewById(R.id.img_select).getHeight() > 0);
        }
        return s.toString();
    }
}
