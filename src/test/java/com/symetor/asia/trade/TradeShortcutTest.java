package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import app.order.RouteHelper;
import com.google.gson.Gson;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.detail.DetailTestSupport;
import com.symetor.asia.market.stock.MarketStockActivity;
import com.symetor.asia.middleware.manager.CommonDialogHelper;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.network.model.trade.req.OrderReq;
import com.symetor.asia.trade.base.TradeActivity;
import com.symetor.asia.trade.widget.checktab.CheckTabLayout;
import com.symetor.asia.account.AccountTestBase;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 29: a buy order placed from the trade shortcut on the stock page reaches the server; its portfolio tab shows the holding, its today's orders tab that stock's orders alone. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
public class TradeShortcutTest extends TradeTestSupport {

    @Test
    public void buyFromTheStockPageShortcutReachesTheServer() throws Exception {
        // a phone's screen is in touch mode, as a finger leaves it (TestDevice.tap reaches the views past that switch)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AccountTestBase.login("demo01", "Passw0rd!", null);
        // an order in another stock, 00005, from the Trade page
        RouteHelper.openPlaceOrder(RuntimeEnvironment.getApplication(), "hk", "00005", "Pacific Bank Group", "1");
        TradeTestSupport.placeBuyOrder(Robolectric.buildActivity(TradeActivity.class, TestDevice.started()).setup().get(), "70.000", "400");
        // a partner app's link opened the app before: it leaves the order confirm link set
        TradeTestSupport.partnerLink();
        assertNotNull(CommonDialogHelper.orderConfirmLink);
        RouteHelper.openStockPage(RuntimeEnvironment.getApplication(), "hk", "Harbour Tech Holdings", "00700", "010104");
        MarketStockActivity page = Robolectric.buildActivity(MarketStockActivity.class, TestDevice.started()).setup().get();
        // The shortcut row sits above the bottom pages, for a user with a trading account: swipes bring it into sight.
        RecyclerView list = page.findViewById(R.id.rv_stock_page);
        TestDevice.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return page.findViewById(R.id.tl_stock_viewpager_item) != null;
        });
        for (int swipe = 0; swipe < 10 && page.findViewById(R.id.ctl_indicator) == null; swipe++) {
            DetailTestSupport.swipe(list, -1);
        }
        CheckTabLayout tabs = page.findViewById(R.id.ctl_indicator);
        tabs.getTabs().get(0).getView().performClick(); // the "quick trade" tab opens the order form

        // The form takes its price from the trade quote; the price box is shown to type into.
        TestDevice.until(() -> page.findViewById(R.id.et_stock_price) != null);
        View priceBox = page.findViewById(R.id.et_stock_price);
        TestDevice.until(priceBox::isShown);
        assertTrue(priceBox.isShown());
        // a quantity typed on the order keyboard; its Done leaves the form on the screen, the field keeping the focus
        EditText amount = page.findViewById(R.id.et_stock_amount);
        for (int swipe = 0; swipe < 10 && !DetailTestSupport.seen(amount); swipe++) {
            DetailTestSupport.swipe(list, -1);
        }
        TestDevice.tap(amount);
        TestDevice.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.keyboard_view) != null);
        KeyboardView keyboard = ShadowDialog.getLatestDialog().findViewById(R.id.keyboard_view);
        TestDevice.tapKey(keyboard, '2');
        TestDevice.tapKey(keyboard, Keyboard.KEYCODE_DONE);
        TestDevice.draw(list);
        assertTrue(DetailTestSupport.seen(amount) && amount.isFocused());
        // the calendar opens the expiry date dialog: its buttons show their words; "Done" closes it
        View calendar = page.findViewById(R.id.iv_expire_date_calendar);
        TestDevice.until(calendar::isEnabled);
        TestDevice.tap(calendar);
        Dialog dates = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.resource_cancel), ((TextView) dates.findViewById(R.id.tv_cancel)).getText().toString());
        TextView done = dates.findViewById(R.id.tv_complete);
        assertEquals(page.getString(R.string.resource_finish), done.getText().toString());
        done.performClick();
        assertFalse(dates.isShowing());
        // the order by finger: the form's Buy, then the dialog's button; its success page's Confirm closes it
        // and opens nothing else (58.2), and the form takes a finger again: its Buy opens a new order's dialog
        TestDevice.until(() -> ((EditText) priceBox).getText().length() > 0);
        ((EditText) priceBox).setText("300.000");
        amount.setText("100");
        View buy = page.findViewById(R.id.tv_operator_buy);
        for (int swipe = 0; swipe < 10 && !DetailTestSupport.seen(buy); swipe++) {
            DetailTestSupport.swipe(list, 1);
        }
        TestDevice.tap(buy);
        Dialog order = TradeTestSupport.orderDialog();
        TradeTestSupport.tap(order.getWindow().getDecorView(), R.id.tv_operator);
        TradeTestSupport.tap(order.getWindow().getDecorView(), R.id.tv_success_confirm);
        assertFalse(order.isShowing());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNull(String.valueOf(opened), opened);
        TestDevice.tap(buy);
        assertNotSame(order, TradeTestSupport.orderDialog());

        String orders = new Gson().toJson(TestDevice.answer(ApiProviders.ccbaTradeProvider.queryOrders(
                new OrderReq().setAct("reqL").setAccountId("801000001").setAccountNum("801000001").getQuery())));
        assertTrue(orders, orders.contains("\"doPrice\":\"300.000\",\"doQuantity\":\"100\""));

        // The "portfolio" tab shows the account's holding of this stock.
        tabs.getTabs().get(1).getView().performClick();
        TextView held = page.findViewById(R.id.tv_amount);
        TestDevice.until(() -> held.isShown() && held.getText().length() > 0);
        assertEquals("200", held.getText().toString());
        // its links show their words: one opens the cost and profit page, the other the trade screen's holdings
        TextView gain = page.findViewById(R.id.tv_portfolio_stock_gain);
        assertEquals(page.getString(R.string.trade_text_portfolio_stock_gain), gain.getText().toString());
        gain.performClick();
        assertTrue(TestDevice.started().getStringExtra("web.url").endsWith("/cost"));
        TextView all = page.findViewById(R.id.tv_check_all_portfolio);
        assertEquals(page.getString(R.string.resource_text_view_all), all.getText().toString());
        all.performClick();
        assertEquals("position", TestDevice.started().getStringExtra("TAB_NAME"));

        // The "today's orders" tab lists this stock's orders alone, and the 00005 page its own alone.
        assertEquals(List.of("00700.HK"), todaysOrders(page));
        assertEquals(List.of("00005.HK"), todaysOrders(DetailTestSupport.stockPage("Pacific Bank Group", "00005", "010104")));
    }

    /** The stock codes that the page's quick-trade "today's orders" tab lists, once it lists any; the tab by finger. */
    private static List<String> todaysOrders(MarketStockActivity page) throws InterruptedException {
        RecyclerView list = page.findViewById(R.id.rv_stock_page);
        for (int swipe = 0; swipe < 10 && page.findViewById(R.id.ctl_indicator) == null; swipe++) {
            DetailTestSupport.swipe(list, -1);
        }
        View tab = ((CheckTabLayout) page.findViewById(R.id.ctl_indicator)).getTabs().get(2).getView();
        for (int swipe = 0; swipe < 10 && !DetailTestSupport.seen(tab); swipe++) {
            DetailTestSupport.swipe(list, -1);
        }
        TestDevice.tap(tab);
        View orders = page.findViewById(R.id.rv_home_today_order_list);
        TestDevice.until(() -> !TradeTestSupport.texts(orders, R.id.tv_stock_code).isEmpty());
        return TradeTestSupport.texts(orders, R.id.tv_stock_code);
    }
}
