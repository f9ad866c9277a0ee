package com.symetor.asia.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import com.symetor.asia.app.MainActivity;
import java.time.Duration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.order.RouteHelper;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.trade.base.TradeActivity;
import com.symetor.asia.trade.orderamend.OrderAmendActivity;
import com.symetor.asia.trade.orderstatus.OrderDetailActivity;
import java.util.List;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.account.AccountTestBase;
import com.symetor.asia.market.MarketTestSupport;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Job 31: today's orders (the Orders page, OrderTabFragment), an order's detail and cancelling an open order, two steps; the home tab's "See More" under them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1600dp")
public class TodayOrdersTest extends TradeTestSupport {

    @Test
    public void openOrderIsListedAndCancelled() throws Exception {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        RouteHelper.openPlaceOrder(RuntimeEnvironment.getApplication(), "hk", "00700", "TENCENT", "1");
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class, TestDevice.started()).setup().get();
        // A limit price far below the market: the order stays open.
        TradeTestSupport.placeBuyOrder(activity, "300.000", "200");

        ((TabLayout) activity.findViewById(R.id.tl_indicator)).getTabAt(2).select();
        View orders = activity.findViewById(R.id.rlv_order_list);
        TestDevice.until(() -> TradeTestSupport.texts(orders, R.id.tv_order_amount).contains("200"));
        assertEquals(List.of("00700.HK"), TradeTestSupport.texts(orders, R.id.tv_stock_code));
        assertEquals(List.of("300.000"), TradeTestSupport.texts(orders, R.id.tv_order_price));
        assertEquals(List.of(activity.getString(R.string.resource_order_unexecuted)), TradeTestSupport.texts(orders, R.id.tv_order_type));
        assertEquals(List.of(), TradeTestSupport.texts(orders, R.id.tv_stop_loss_price)); // a limit order shows no stop-loss line
        // The filter's checked option ("All", as each group starts) reads on its drawn fill (4.5:1 at least).
        TradeTestSupport.tap(activity.getWindow().getDecorView(), R.id.cb_order_type_selector);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        String all = activity.getString(R.string.trade_all_order);
        assertTrue(TestDevice.until(() -> TradeTestSupport.shown(filter.getContentView(), all) != null
                && TradeTestSupport.shown(filter.getContentView(), all).getHeight() > 0));
        CheckBox option = (CheckBox) TradeTestSupport.shown(filter.getContentView(), all);
        assertTrue(option.isChecked() && TestDevice.reads(option, option));
        // Each group's title ("Market", "Order Direction", "Order Status") stands above its own options.
        RecyclerView groups = filter.getContentView().findViewById(R.id.rv_order_filter);
        assertEquals(3, groups.getChildCount());
        for (int i = 0; i < groups.getChildCount(); i++) {
            TextView title = groups.getChildAt(i).findViewById(R.id.tv_filter_title);
            assertTrue(title.getText() + " is not above its options", MarketTestSupport.under(groups.getChildAt(i).findViewById(R.id.rv_filter_type), title));
        }
        filter.dismiss();

        // A tap unfolds the row; its "Order Details" opens the detail, which labels each value: the order quantity is 200.
        OrderDetailActivity detail = detail(orders, "200");
        View rows = detail.findViewById(R.id.rv_order_detail);
        List<String> values = TradeTestSupport.texts(rows, R.id.tv_order_detail_item_value);
        assertEquals("Order Quantity", TradeTestSupport.texts(rows, R.id.tv_order_detail_item_name).get(values.indexOf("200")));
        // The detail's own entries: "Amend" opens the amend screen, "Cancel Order" asks to confirm.
        View page = detail.getWindow().getDecorView();
        TradeTestSupport.tap(page, R.id.tv_order_change);
        assertEquals(OrderAmendActivity.class.getName(), TestDevice.started().getComponent().getClassName());
        TradeTestSupport.tap(page, R.id.tv_cancel_order);
        Dialog cancel = TradeTestSupport.orderDialog();
        assertEquals(activity.getString(R.string.trade_order_confirm_cancel),
                ((android.widget.TextView) cancel.findViewById(R.id.tv_operator)).getText().toString());
        cancel.dismiss();

        TradeTestSupport.tap(orders, R.id.tv_stock_code);
        TradeTestSupport.tap(orders, R.id.tv_cancel_order);
        Dialog confirm = TradeTestSupport.orderDialog();
        assertEquals(activity.getString(R.string.trade_order_confirm_cancel),
                ((android.widget.TextView) confirm.findViewById(R.id.tv_operator)).getText().toString());
        confirm.findViewById(R.id.tv_operator).performClick();
        TestDevice.until(() -> confirm.findViewById(R.id.tv_order_num).isShown());
        confirm.findViewById(R.id.tv_success_confirm).performClick();

        // The server cancelled it: the reloaded list shows the order as cancelled.
        List<String> cancelled = List.of(activity.getString(R.string.resource_order_cancelled));
        TestDevice.until(() -> cancelled.equals(TradeTestSupport.texts(orders, R.id.tv_order_type)));
        assertEquals(cancelled, TradeTestSupport.texts(orders, R.id.tv_order_type));

        // Five more open orders: the home tab's "Today's Orders" shows the first five and "See More",
        // which a finger turns into the Trade tab's order list.
        for (int i = 0; i < 5; i++) {
            RouteHelper.openPlaceOrder(RuntimeEnvironment.getApplication(), "hk", "00700", "TENCENT", "1");
            TradeTestSupport.placeBuyOrder(Robolectric.buildActivity(TradeActivity.class, TestDevice.started()).setup().get(), "300.000", "100");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the home tab loads the account a second after it shows
        View home = main.getWindow().getDecorView();
        String todays = activity.getString(R.string.resource_today_order);
        TradeTestSupport.tap(home, todays);
        String more = activity.getString(R.string.resource_see_to_more);
        TestDevice.until(() -> TradeTestSupport.shown(home, more) != null && TradeTestSupport.shown(home, more).getHeight() > 0);
        RecyclerView list = main.findViewById(com.symetor.asia.home.R.id.rv_home_list);
        list.scrollBy(0, list.getHeight()); // the user swipes the home list up to the row
        TestDevice.until(() -> true);
        TestDevice.draw(main.getWindow().getDecorView());
        TestDevice.tap(TradeTestSupport.shown(home, more));
        TestDevice.until(() -> main.findViewById(R.id.vp_trade) != null && ((ViewPager2) main.findViewById(R.id.vp_trade)).getCurrentItem() == 2);
        assertEquals(2, ((ViewPager) main.findViewById(com.symetor.asia.app.R.id.view_pager)).getCurrentItem()); // the Trade tab
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.vp_trade)).getCurrentItem()); // its "Orders"
        // Its rows are set apart by a line drawn on each row's top, none above the first.
        TestDevice.until(() -> main.findViewById(R.id.rlv_order_list) != null && ((RecyclerView) main.findViewById(R.id.rlv_order_list)).getChildCount() > 1);
        RecyclerView tradeOrders = main.findViewById(R.id.rlv_order_list);
        assertFalse(tradeOrders.getChildAt(0).findViewById(R.id.v_divider_line).isShown());
        View second = tradeOrders.getChildAt(1);
        assertNotEquals(0, TestDevice.drawn(second).getPixel(second.getWidth() / 2, 0));
    }

    /** A stop-loss sell keeps its two prices in its row and detail; the home tab's rows go when the account switches to one with no orders. */
    @Test
    public void stopLossOrderShowsItsPricesAndLeavesWithItsAccount() throws Exception {
        AccountTestBase.login("demo02", "Passw0rd@", "654321");
        RouteHelper.openPlaceOrder(RuntimeEnvironment.getApplication(), "hk", "00939", "Example Holdings", "1");
        TradeActivity activity = Robolectric.buildActivity(TradeActivity.class, TestDevice.started()).setup().get();
        TestDevice.until(() -> ((EditText) activity.findViewById(R.id.et_stock_price)).getText().length() > 0);
        TradeTestSupport.tap(activity.getWindow().getDecorView(), R.id.fl_order_type);
        TradeTestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.trade_order_type_stop_loss));
        ((EditText) activity.findViewById(R.id.et_stock_price)).setText("4.000"); // the stop-loss price
        ((EditText) activity.findViewById(R.id.et_stock_min_price)).setText("3.900");
        ((EditText) activity.findViewById(R.id.et_stock_amount)).setText("1000");
        TradeTestSupport.confirm(activity, R.id.tv_operator_sell);

        ((TabLayout) activity.findViewById(R.id.tl_indicator)).getTabAt(2).select();
        View orders = activity.findViewById(R.id.rlv_order_list);
        TestDevice.until(() -> !TradeTestSupport.texts(orders, R.id.tv_stop_loss_price).isEmpty());
        assertEquals(List.of("Stop-loss price: 4.000"), TradeTestSupport.texts(orders, R.id.tv_stop_loss_price));
        assertEquals(List.of("Minimum sell price: 3.900"), TradeTestSupport.texts(orders, R.id.tv_minimum_sell_price));
        View rows = detail(orders, "HKD 3.900").findViewById(R.id.rv_order_detail);
        List<String> names = TradeTestSupport.texts(rows, R.id.tv_order_detail_item_name);
        List<String> values = TradeTestSupport.texts(rows, R.id.tv_order_detail_item_value);
        assertEquals("HKD 4.000", values.get(names.indexOf(activity.getString(R.string.trade_stop_loss_price))));
        assertEquals("HKD 3.900", values.get(names.indexOf(activity.getString(R.string.trade_min_sell_price))));

        // The home tab lists the margin account's order; a finger switches to the cash account, which has none.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View home = main.findViewById(R.id.ecl_home);
        TradeTestSupport.tap(home, activity.getString(R.string.resource_today_order));
        assertTrue(TestDevice.until(() -> TradeTestSupport.texts(home, R.id.tv_stock_code).contains("00939.HK")));
        assertTrue("Holdings | Today's Orders read", TestDevice.tabsRead(home.findViewById(R.id.tl_indicator)));
        TradeTestSupport.tap(home, R.id.cb_current_label);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TradeTestSupport.tap(popup, "801000003");
        TestDevice.until(() -> TradeTestSupport.texts(home, R.id.tv_stock_code).isEmpty());
        assertEquals(List.of(), TradeTestSupport.texts(home, R.id.tv_stock_code));
    }

    /** The detail of the list's first order, unfolded and opened by a finger, once it shows the value. */
    private static OrderDetailActivity detail(View orders, String value) throws InterruptedException {
        TradeTestSupport.tap(orders, R.id.tv_stock_code);
        TradeTestSupport.tap(orders, R.id.tv_order_detail);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, TestDevice.started()).setup().get();
        View rows = detail.findViewById(R.id.rv_order_detail);
        TestDevice.until(() -> TradeTestSupport.texts(rows, R.id.tv_order_detail_item_value).contains(value));
        return detail;
    }
}
