package com.symetor.asia.resource.widget.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.inputmethodservice.Keyboard;
import android.os.Looper;
import android.widget.EditText;
import cn.belnorex.ui.core.keyboard.CustomKeyboardView;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.resource.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Order entry's number keyboard: keys tapped on the keyboard reach the price field, delete removes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OrderKeyboardTest {

    private CustomKeyboardView keyboard;

    @Before
    public void device() {
        TestDevice.prepare();
    }

    @Test
    public void tappedKeysReachTheFieldAndDeleteRemoves() {
        // on a device the order screen's window has the focus (the keyboard dialog is not focusable)
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        activity.setContentView(R.layout.trade_layout_place_order_price_item);
        EditText price = activity.findViewById(R.id.et_stock_price);

        // focusing the price field opens its keyboard dialog instead of the system keyboard
        price.requestFocus();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        keyboard = dialog.findViewById(R.id.keyboard_view);

        tap('1');
        tap('2');
        tap('.');
        tap('5');
        assertEquals("12.5", price.getText().toString());
        tap(Keyboard.KEYCODE_DELETE);
        assertEquals("12.", price.getText().toString());
    }

    private void tap(int code) {
        TestDevice.tapKey(keyboard, code);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
