package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.order.RouteHelper;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.middleware.manager.CommonDialogHelper;
import com.symetor.asia.trade.base.TradeActivity;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.account.AccountTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 28: a buy order from the stock's trade button (RouteHelper.openPlaceOrder), with the quantity
 * typed on the order keyboard and an expiry picked on the wheel, through the two-step confirm, after
 * a partner app's link (its success page leads back to the partner); then a Shanghai-connect order the same way.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceOrderTest extends TradeTestSupport {

    @Test
    public void buyOrderIsConfirmedAndAddedToTodaysOrders() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        // a partner app's link opened the app before: its orders go by the partner's channel, with its confirm link
        TradeTestSupport.partnerLink();
        RouteHelper.openPlaceOrder(RuntimeEnvironment.getApplication(), "hk", "00700", "TENCENT", "1");
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class, TestDevice.started()).setup().windowFocusChanged(true).get();

        // The form takes the stock from the route and its price from the trade quote.
        TestDevice.until(() -> activity.findViewById(R.id.et_stock_price) != null
                && ((EditText) activity.findViewById(R.id.et_stock_price)).getText().length() > 0);
        assertEquals("TENCENT", ((TextView) activity.findViewById(R.id.tv_stock_name)).getText().toString());
        assertTrue(activity.findViewById(R.id.et_stock_price).isShown()); // the price box, with the quote's tick size
        // The account's buying power (its cash, no order open yet) and the most lots one order takes.
        TextView power = activity.findViewById(R.id.tv_maximum_purchasing_power);
        TestDevice.until(() -> power.getText().toString().contains("HKD"));
        assertEquals("Max buying power：\nHKD 250,000.00\nCNY 50,000.00", power.getText().toString());
        assertEquals("Max 3000 lots", ((TextView) activity.findViewById(R.id.tv_maximum_hand)).getText().toString());

        // Drawn once, a finger on the order type opens its chooser; a finger on "Limit Order" there chooses it.
        TestDevice.draw(activity.getWindow().getDecorView());
        TradeTestSupport.tap(activity.getWindow().getDecorView(), R.id.fl_order_type);
        View types = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String limit = activity.getString(R.string.trade_order_type_limit);
        TradeTestSupport.tap(types, limit);
        TestDevice.until(() -> limit.equals(((TextView) activity.findViewById(R.id.tv_order_type)).getText().toString()));
        assertEquals(limit, ((TextView) activity.findViewById(R.id.tv_order_type)).getText().toString());

        // The price and quantity rows read minus, field, plus on one line; minus and plus show different pictures.
        for (int[] row : new int[][] {{R.id.btn_minus_price, R.id.et_stock_price, R.id.btn_plus_price}, {R.id.btn_minus_amount, R.id.et_stock_amount, R.id.btn_plus_amount}}) {
            int[][] at = new int[3][2];
            for (int k = 0; k < 3; k++) {
                View view = activity.findViewById(row[k]);
                view.getLocationInWindow(at[k]);
                at[k][1] += view.getHeight() / 2;
            }
            assertTrue(at[0][1] == at[1][1] && at[1][1] == at[2][1] && at[0][0] < at[1][0] && at[1][0] < at[2][0]);
            assertNotEquals(ink(activity.findViewById(row[0])), ink(activity.findViewById(row[2])));
        }
        // The help icon under the price row shows another picture than minus.
        View help = activity.findViewById(R.id.iv_minimum_diff_help);
        TestDevice.until(() -> help.isShown() && help.getWidth() > 0);
        assertNotEquals(ink(activity.findViewById(R.id.btn_minus_price)), ink(help));

        // The quantity is typed on the order keyboard: the quote's one lot deleted, then 2 and 00.
        EditText amount = activity.findViewById(R.id.et_stock_amount);
        amount.requestFocus();
        TestDevice.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.keyboard_view) != null);
        KeyboardView keyboard = ShadowDialog.getLatestDialog().findViewById(R.id.keyboard_view);
        for (int code : new int[] {Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE, Keyboard.KEYCODE_DELETE, '2', -7}) {
            TestDevice.tapKey(keyboard, code);
        }
        assertEquals("200", amount.getText().toString());
        // Done with the order book empty, as before its rows are bound: the field keeps the focus.
        RecyclerView book = activity.findViewById(R.id.rv_handicap);
        ((MultiTypeAdapter) book.getAdapter()).setItems(List.of());
        book.getAdapter().notifyDataSetChanged();
        TestDevice.draw(book);
        TestDevice.tapKey(keyboard, Keyboard.KEYCODE_DONE);
        assertTrue(amount.isFocused());

        // The expiry: the calendar opens the wheel of trading days, turned one row on to the second.
        View calendar = activity.findViewById(R.id.iv_expire_date_calendar);
        TestDevice.tap(calendar);
        Dialog expiry = ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) expiry.findViewById(R.id.vdw_date)).getChildAt(0);
        TestDevice.until(() -> wheel.getHeight() > 0);
        drag(wheel, wheel.getHeight() / 7f); // the wheel shows seven rows
        expiry.findViewById(R.id.tv_complete).performClick();
        assertEquals("2026/12/21", ((TextView) activity.findViewById(R.id.tv_expire_date)).getText().toString());
        // The skin switched as the settings' theme choice does, with the form open (White → Blue → White → Blue):
        // the quantity and expiry read on their boxes in each skin; the confirm opens under Blue.
        for (String skin : new String[] {"_blue", "", "_blue"}) {
            SkinManager.INSTANCE.changeSkin(activity, skin);
            TestDevice.draw(amount);
            assertTrue(skin, TestDevice.reads(activity.findViewById(R.id.fl_stock_amount_bg), amount));
            assertTrue(skin, TestDevice.reads(activity.findViewById(R.id.fl_stock_expire_date_bg), activity.findViewById(R.id.tv_expire_date)));
        }
        activity.findViewById(R.id.tv_operator_buy).performClick();

        // Step one answers with the preview the confirm dialog shows; step two places the order.
        Dialog confirm = TradeTestSupport.orderDialog();
        List<String> info = TradeTestSupport.texts(confirm.getWindow().getDecorView(), R.id.tv_info_value);
        assertTrue(info.toString(), info.contains("TENCENT(00700)") && info.contains("2026/12/21"));
        assertEquals("unread under Blue", List.of(), unread(confirm));
        SkinManager.INSTANCE.changeSkin(activity, "");
        confirm.findViewById(R.id.tv_operator).performClick();
        TextView orderNum = confirm.findViewById(R.id.tv_order_num);
        TestDevice.until(() -> orderNum.isShown());
        assertTrue(orderNum.getText().toString(), orderNum.getText().toString().matches(".*：\\d{8}"));
        // the success page's button back to the partner's app, by finger, opens the partner's confirm link
        TradeTestSupport.tap(confirm.getWindow().getDecorView(), R.id.tv_back_et_net);
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(String.valueOf(back), CommonDialogHelper.orderConfirmLink, back == null ? null : back.getDataString());

        // The server holds the order: today's orders list it.
        ((TabLayout) activity.findViewById(R.id.tl_indicator)).getTabAt(2).select();
        View orders = activity.findViewById(R.id.rlv_order_list);
        TestDevice.until(() -> TradeTestSupport.texts(orders, R.id.tv_stock_code).contains("00700.HK"));
        assertEquals(List.of("00700.HK"), TradeTestSupport.texts(orders, R.id.tv_stock_code));
        assertEquals(List.of("200"), TradeTestSupport.texts(orders, R.id.tv_order_amount));
        assertEquals(List.of(activity.getString(R.string.resource_buy)), TradeTestSupport.texts(orders, R.id.tv_order_buy_or_sell));

        // A Shanghai-connect stock opened the same way is a day order: today is its one expiry, with no wheel to pick another.
        RouteHelper.openPlaceOrder(RuntimeEnvironment.getApplication(), "sh", "601398", "Eastern Industrial Bank", "010101");
        TradeActivity sh = Robolectric.buildActivity(TradeActivity.class, TestDevice.started()).setup().get();
        TestDevice.until(() -> sh.findViewById(R.id.tv_expire_date) != null
                && ((TextView) sh.findViewById(R.id.tv_expire_date)).getText().length() > 0);
        assertEquals("2026/12/17", ((TextView) sh.findViewById(R.id.tv_expire_date)).getText().toString());
        assertFalse(sh.findViewById(R.id.iv_expire_date_calendar).isEnabled());
        String shOrder = TradeTestSupport.placeBuyOrder(sh, "5.700", "100");
        assertTrue(shOrder, shOrder.matches(".*：\\d{8}"));
        // that order went by the app's own channel: its success page's Confirm closes it and opens nothing
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A stock whose data gives it a trading state (hk03188, "S": halted) is marked not tradable, its state in place of its price.
        pick(sh, "03188");
        TextView mark = sh.findViewById(R.id.tv_operator_disable);
        TestDevice.until(() -> mark.isShown() && mark.getText().toString().equals(sh.getString(R.string.trade_stock_is_not_tradable)));
        assertEquals(sh.getString(R.string.trade_stock_is_not_tradable), mark.getText().toString());
        assertEquals("-- " + sh.getString(R.string.resource_common_halt_trade), ((TextView) sh.findViewById(R.id.tv_stock_quotes)).getText().toString());

        // After the close (16:30), on the same page: a Shanghai stock says it is out of trading hours;
        // a Hong Kong stock picked next still takes an order, whose buy ends in the confirm.
        System.setProperty("standin.clock", "2026-12-17T16:30:00");
        pick(sh, "600519");
        TestDevice.until(() -> sh.findViewById(R.id.tv_operator_disable).isShown());
        assertEquals(sh.getString(R.string.trade_not_in_transaction_time), ((TextView) sh.findViewById(R.id.tv_operator_disable)).getText().toString());
        pick(sh, "00700");
        TestDevice.until(() -> sh.findViewById(R.id.tv_operator_buy).isShown());
        sh.findViewById(R.id.tv_operator_buy).performClick();
        TestDevice.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_info_value) != null);
        List<String> after = TradeTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_info_value);
        assertTrue(after.toString(), after.stream().anyMatch(text -> text.endsWith("(00700)")));
        assertEquals("unread under White", List.of(), unread(ShadowDialog.getLatestDialog()));
    }

    /** On a phone set to Marathi, whose digits are Devanagari: a Hong Kong limit order with a later expiry, from the cash account, is placed and today's orders list it. */
    @Test
    @Config(qualifiers = "mr-w360dp-h780dp")
    public void orderWithAnExpiryFromAPhoneInMarathiIsListed() throws Exception {
        System.setProperty("standin.clock", "2026-12-17T10:30:00");
        AccountTestBase.login("demo02", "Passw0rd@", "654321");
        RouteHelper.openPlaceOrder(RuntimeEnvironment.getApplication(), "hk", "00700", "TENCENT", "1");
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class, TestDevice.started()).setup().get();
        View page = activity.getWindow().getDecorView();
        // the cash account, chosen on the account label's popup (a margin account has no expiry to pick)
        TradeTestSupport.tap(page, R.id.ll_switch_account);
        TradeTestSupport.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "801000003");
        TestDevice.until(() -> ((EditText) activity.findViewById(R.id.et_stock_price)).getText().length() > 0);
        TestDevice.draw(page);
        TradeTestSupport.tap(page, R.id.fl_order_type);
        TradeTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.trade_order_type_limit));
        View calendar = activity.findViewById(R.id.iv_expire_date_calendar);
        assertTrue(TestDevice.until(calendar::isEnabled));
        TestDevice.tap(calendar);
        Dialog expiry = ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) expiry.findViewById(R.id.vdw_date)).getChildAt(0);
        TestDevice.until(() -> wheel.getHeight() > 0);
        drag(wheel, wheel.getHeight() / 7f);
        expiry.findViewById(R.id.tv_complete).performClick();
        TradeTestSupport.placeBuyOrder(activity, "200.000", "100");

        ((TabLayout) activity.findViewById(R.id.tl_indicator)).getTabAt(2).select();
        View orders = activity.findViewById(R.id.rlv_order_list);
        TestDevice.until(() -> TradeTestSupport.texts(orders, R.id.tv_stock_code).contains("00700.HK"));
        assertEquals(List.of("00700.HK"), TradeTestSupport.texts(orders, R.id.tv_stock_code));
    }

    /** The confirm dialog's values and fees, once its fees show, that do not read on what its window draws behind them (TestDevice.reads). */
    private static List<String> unread(Dialog confirm) throws InterruptedException {
        View window = confirm.getWindow().getDecorView();
        assertTrue("fee rows shown", TestDevice.until(() -> !TradeTestSupport.texts(window, R.id.tv_fee_value).isEmpty()));
        TestDevice.draw(window);
        List<String> unread = new java.util.ArrayList<>();
        for (int id : new int[] {R.id.tv_info_value, R.id.tv_fee_label, R.id.tv_fee_value}) {
            for (String text : TradeTestSupport.texts(window, id)) {
                if (!TestDevice.reads(window, (TextView) TradeTestSupport.shown(window, text))) {
                    unread.add(text);
                }
            }
        }
        return unread;
    }

    /** A stock picked on the page's stock box: its code typed, then the search's first row tapped. */
    private static void pick(TradeActivity page, String code) throws InterruptedException {
        EditText box = page.findViewById(R.id.et_stock_code);
        box.requestFocus();
        box.setText(code);
        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // A new search clears the popup's rows before it fills them: a row not there yet is waited for.
        TestDevice.until(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_stock_code) != null
                && ((TextView) app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_stock_code)).getText().toString().contains(code));
        ((View) app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_stock_code).getParent()).performClick();
        TestDevice.until(() -> ((TextView) page.findViewById(R.id.et_stock_price)).length() > 0);
    }

    /** The colour drawn at the view's centre. */
    private static int ink(View view) {
        return TestDevice.drawn(view).getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    /** A finger drawn up the view by dy pixels, slowly, so that it turns without a fling. */
    private static void drag(View view, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, y - dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y - dy, 0));
    }
}
