package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.trade.req.ConfirmHkOrderReq;
import com.symetor.asia.network.model.trade.req.ConfirmShOrderReq;
import com.symetor.asia.network.model.trade.req.OrderReq;
import com.symetor.asia.network.model.trade.req.PlaceOrderReq;
import com.symetor.asia.network.model.trade.req.PlaceShOrderReq;
import com.symetor.asia.trade.base.TradeActivity;
import com.symetor.asia.trade.confirmdialog.OrderConfirmDialog;
import com.symetor.asia.trade.orderamend.OrderAmendActivity;
import com.symetor.asia.account.AccountTestBase;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 32: amend an open order in two steps (pre-amend, then confirm); the price typed on the order keyboard reaches the server's order. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h1600dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderAmendTest extends TradeTestSupport {

    @Test
    public void amendedPriceReachesTheServersOrder() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        // an open order: buy 100 hk00700 at 300.000, far under the market, so it stays open; good till 2026/12/18
        TestDevice.answer(ApiProviders.ccbaTradeProvider.placeHkOrder(new PlaceOrderReq("0120001234561", "801000001",
                "00700", "LMT", "300.000", "100", null, "2026/12/18", null, "B", "N", "1")));
        TestDevice.answer(ApiProviders.ccbaTradeProvider.confirmHkOrder(new ConfirmHkOrderReq("1")));
        // and an open Shanghai order, which can't be amended: buy 100 sh601398 at 5.000
        TestDevice.answer(ApiProviders.ccbaTradeProvider.placeShOrder(new PlaceShOrderReq("801000001", "601398", "5.000", "100", "B", "Y", "N")));
        TestDevice.answer(ApiProviders.ccbaTradeProvider.confirmShOrder(new ConfirmShOrderReq("1")));

        TradeActivity trade = Robolectric.buildActivity(TradeActivity.class).setup().get();
        TestDevice.until(() -> trade.findViewById(R.id.tl_indicator) != null);
        ((TabLayout) trade.findViewById(R.id.tl_indicator)).getTabAt(2).select(); // the user taps "Orders"
        RecyclerView list = trade.findViewById(R.id.rlv_order_list);
        TestDevice.until(() -> texts(list, R.id.tv_stock_code).size() == 2);
        // a tap unfolds a row: the Shanghai row offers "Cancel Order" and no "Amend"
        tap(row(list, "601398.SH"), R.id.tv_stock_code);
        TestDevice.until(() -> !texts(row(list, "601398.SH"), R.id.tv_cancel_order).isEmpty());
        assertEquals(List.of(), texts(row(list, "601398.SH"), R.id.tv_order_change));
        tap(row(list, "00700.HK"), R.id.tv_stock_code);
        tap(row(list, "00700.HK"), R.id.tv_order_change); // the order row's "Amend"
        Intent amend = TestDevice.started();
        assertNotNull(amend);

        OrderAmendActivity activity = Robolectric.buildActivity(OrderAmendActivity.class, amend).setup().windowFocusChanged(true).get();
        TestDevice.until(() -> activity.findViewById(R.id.et_stock_price) != null
                && ((EditText) activity.findViewById(R.id.et_stock_price)).getText().length() > 0);
        EditText price = activity.findViewById(R.id.et_stock_price);
        assertEquals("300.000", price.getText().toString()); // the order's own price
        TextView lot = activity.findViewById(R.id.tv_volunit);
        TestDevice.until(() -> lot.getText().toString().equals("Board lot: 100")); // from the stock's trade quote
        assertEquals("Board lot: 100", lot.getText().toString());
        // the user types the new price on the order keyboard: the old one deleted, then 310
        price.requestFocus();
        TestDevice.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.keyboard_view) != null);
        KeyboardView keyboard = ShadowDialog.getLatestDialog().findViewById(R.id.keyboard_view);
        for (int i = price.length(); i > 0; i--) {
            TestDevice.tapKey(keyboard, Keyboard.KEYCODE_DELETE);
        }
        for (char key : "310".toCharArray()) {
            TestDevice.tapKey(keyboard, key);
        }
        assertEquals("310", price.getText().toString());
        RecyclerView form = activity.findViewById(R.id.rv_order_amend);
        form.scrollToPosition(4); // the valid-date row
        TestDevice.until(() -> !texts(form, R.id.tv_expire_date).isEmpty());
        assertEquals(List.of("12/18"), texts(form, R.id.tv_expire_date)); // the order's own valid date
        form.scrollToPosition(activity.getViewModel().getModuleData().getValue()
                .indexOf(activity.getViewModel().getStockOperatorData().getValue())); // down to the amend button
        TestDevice.until(() -> activity.findViewById(R.id.tv_operator) != null);
        // drawn, the Buy button's label reads on its green under Blue at least as well as under White
        double white = onButton(activity.getWindow().getDecorView(), R.id.tv_operator, "");
        double blue = onButton(activity.getWindow().getDecorView(), R.id.tv_operator, "_blue");
        assertTrue(white + " under White, " + blue + " under Blue", blue >= white);
        activity.findViewById(R.id.tv_operator).performClick(); // step 1: pre-amend
        OrderConfirmDialog dialog = activity.getConfirmDialog();
        TestDevice.until(() -> dialog.getView() != null && dialog.isResumed());
        // so does the dialog's Amend on its blue, opened under Blue
        blue = onButton(dialog.getView(), R.id.tv_operator, "_blue");
        assertTrue(blue + " under Blue", blue >= 4.5);
        // and its values (stock, account, direction, price ...) read on what it draws behind them
        assertEquals(8, texts(dialog.getView(), R.id.tv_info_value).size()); // its eight rows are there to read
        for (String value : texts(dialog.getView(), R.id.tv_info_value)) {
            assertTrue(value + " under Blue", TestDevice.reads(dialog.getView().getRootView(), (TextView) shown(dialog.getView(), value)));
        }
        SkinManager.INSTANCE.changeSkin(activity, "");
        dialog.getView().findViewById(R.id.tv_operator).performClick(); // step 2: confirm the amendment
        TestDevice.until(() -> dialog.getView().findViewById(R.id.tv_success_text).isShown());
        assertEquals(activity.getString(R.string.trade_order_amend_success),
                ((TextView) dialog.getView().findViewById(R.id.tv_success_text)).getText().toString());

        // the server's order now has the new price, the same quantity
        String orders = new Gson().toJson(TestDevice.answer(ApiProviders.ccbaTradeProvider.queryOrders(
                new OrderReq().setAct("reqL").setAccountId("801000001").setAccountNum("801000001").getQuery())));
        assertTrue(orders, orders.contains("\"doPrice\":\"310.000\",\"doQuantity\":\"100\""));
    }

    /** The page switched to the skin and drawn: the contrast of the button's label on the pixel drawn at its top left. */
    private static double onButton(View page, int button, String skin) {
        SkinManager.INSTANCE.changeSkin(page.getContext(), skin);
        TextView label = page.findViewById(button);
        TestDevice.draw(label);
        int[] at = new int[2];
        label.getLocationInWindow(at);
        return ColorUtils.calculateContrast(label.getCurrentTextColor(), TestDevice.drawn(label.getRootView()).getPixel(at[0] + 1, at[1] + 1));
    }

    /** The shown row of the order list whose stock code reads code. */
    private static View row(RecyclerView list, String code) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), R.id.tv_stock_code).contains(code)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + code + " in " + texts(list, R.id.tv_stock_code));
    }
}
