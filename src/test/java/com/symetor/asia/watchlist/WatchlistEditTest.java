package com.symetor.asia.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.model.StockItem;
import app.model.WatchlistStore;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.middleware.database.WatchlistStockRecordDao;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.middleware.router.internal.RouteManager;
import com.symetor.asia.network.model.watchlist.WatchlistQuery;
import com.symetor.asia.network.model.watchlist.WatchlistQueryReq;
import com.symetor.asia.network.model.watchlist.WatchlistStockItem;
import com.symetor.asia.watchlist.edit.WatchlistEditActivity;
import com.symetor.asia.watchlist.edit.viewbinder.WatchlistEditBinder;
import com.symetor.asia.watchlist.helper.WatchlistDaoProvider;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.account.AccountTestBase;
import com.symetor.asia.middleware.MiddlewareTestHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 26: adding and removing a stock through the watchlist provider reaches the server and the local store; a reorder stays on the tab shown again, and the next edit is stored; a row's shortcut panel opens the edit screen, which shows the server's price alerts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchlistEditTest {

    @Before
    public void device() {
        MiddlewareTestHelper.device();
    }

    @Test
    public void addAndRemoveAreKeptOnTheServerAndLocally() throws InterruptedException {
        AccountTestBase.login("demo01", "Passw0rd!", null);
        // the watchlist tab loads the user's stored list (and its version) from the server
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = start.get();
        ((RadioButton) main.findViewById(com.aastocks.ccba.R.id.radio_button_navi_watchlist_page)).setChecked(true);
        WatchlistStore service = (WatchlistStore) RouteManager.INSTANCE.getProvider("/watchlist/provider/WatchlistService");
        assertTrue("the server's list never reached the phone",
                TestDevice.until(() -> service.containsStock("hk00005")));

        // the add button of a stock page
        service.addStocks(false, new StockItem("hk01398", "hk", "01398", "010104", null, null, "Eastern Industrial Bank HK"));
        assertTrue("hk01398 not stored on the server", TestDevice.until(() -> serverList().contains("hk01398")));
        assertTrue(service.containsStock("hk01398"));
        assertNotNull(WatchlistDaoProvider.stockRecordDao.queryBuilder()
                .where(WatchlistStockRecordDao.Properties.StockMark.eq("hk01398")).unique());

        // and its remove button
        assertTrue(service.removeStockCodes("hk00005"));
        assertTrue("hk00005 still on the server", TestDevice.until(() -> !serverList().contains("hk00005")));
        assertFalse(service.containsStock("hk00005"));
        assertEquals(serverList(), localList(service));

        // A finger's long press on a row, drawn once, shows the shortcut panel; its last icon, edit, opens the edit screen.
        View[] row = new View[1];
        assertTrue(TestDevice.until(() -> {
            TestDevice.draw(main.getWindow().getDecorView());
            return (row[0] = WatchlistTabTest.row(main, 0)) != null;
        }));
        shortcutIcon(row[0], 1).performClick();
        Intent edit = TestDevice.started();
        assertEquals(WatchlistEditActivity.class.getName(), edit.getComponent().getClassName());
        start.pause().stop();

        // the edit screen shows the alert on for hk00700, which has price alerts on the server, and off for the others
        WatchlistEditActivity screen = Robolectric.buildActivity(WatchlistEditActivity.class, edit).setup().get();
        List<String> alerts = new ArrayList<>();
        List<String> shown = List.of("00700 on", "00939 off", "600519 off", "01398 off");
        TestDevice.until(() -> alerts(screen, alerts).equals(shown));
        assertEquals(shown, alerts);
        // the select button: a finger ticks the page's four rows, and a second tap unticks them
        WatchlistEditBinder.ViewHolder page = (WatchlistEditBinder.ViewHolder) ((RecyclerView) ((ViewGroup) screen
                .findViewById(R.id.vp_watchlist_edit)).getChildAt(0)).findViewHolderForAdapterPosition(0);
        TestDevice.tap(page.getSelectButton());
        assertTrue(TestDevice.until(() -> page.getSelectButton().isSelected()));
        assertEquals(screen.getString(R.string.watchlist_delete_param, "4"), page.getDeleteButton().getText().toString());
        TestDevice.tap(page.getSelectButton());
        assertTrue(TestDevice.until(() -> !page.getDeleteButton().isEnabled()));
        // at a phone's size each row reads on one line (tick, name, code and its icons), and the four lie above Delete
        RecyclerView rows = screen.findViewById(R.id.arv_watchlist_edit);
        for (int i = 0; i < 4; i++) {
            View line = rows.getChildAt(i);
            assertTrue(MarketTestSupport.oneLine(line.findViewById(R.id.iv_watchlist_remind), line.findViewById(R.id.cb_watchlist_select),
                    line.findViewById(R.id.tv_stock_name), line.findViewById(R.id.tv_stock_code), line.findViewById(R.id.iv_watchlist_top),
                    line.findViewById(R.id.iv_watchlist_drag)));
        }
        assertTrue(MarketTestSupport.under(screen.findViewById(R.id.tv_delete), rows.getChildAt(3)));
        assertTrue("the market strip reads", TestDevice.tabsRead(screen.findViewById(R.id.tl_indicator)));

        // by a finger: the drag handle of 00700, held and moved down past the next row, puts it after 00939, and the
        // list is kept in that order; then 00939's alert and 01398's move-to-top icons turn on
        drag(screen, rows.getChildAt(0));
        List<String> moved = List.of("hk00939", "hk00700", "sh600519", "hk01398");
        TestDevice.until(() -> localList(service).equals(moved));
        assertEquals(moved, localList(service));
        TestDevice.until(() -> !alerts(screen, alerts).isEmpty() && alerts.get(0).startsWith("00939"));
        TestDevice.tap(rows.getChildAt(0).findViewById(R.id.iv_watchlist_remind));
        TestDevice.tap(rows.getChildAt(3).findViewById(R.id.iv_watchlist_top));
        TestDevice.until(() -> true);
        assertEquals(List.of("00939 on", "00700 on", "600519 off", "01398 off"), alerts(screen, alerts));
        assertTrue(rows.getChildAt(3).findViewById(R.id.iv_watchlist_top).isSelected());
        // drawn, the set top icon looks other than an unset one
        TestDevice.draw(rows);
        assertFalse("the top icon looks the same set or not", TestDevice.drawn(rows.getChildAt(3).findViewById(R.id.iv_watchlist_top))
                .sameAs(TestDevice.drawn(rows.getChildAt(2).findViewById(R.id.iv_watchlist_top))));

        // by a finger, 01398's top mark off and 600519's on, then 600519 ticked and deleted: no row takes its top mark, and
        // the SH page says it has no stocks
        TestDevice.tap(rows.getChildAt(3).findViewById(R.id.iv_watchlist_top));
        TestDevice.tap(rows.getChildAt(2).findViewById(R.id.iv_watchlist_top));
        TestDevice.tap(rows.getChildAt(2).findViewById(R.id.cb_watchlist_select));
        TestDevice.until(() -> screen.findViewById(R.id.tv_delete).isEnabled());
        TestDevice.tap(screen.findViewById(R.id.tv_delete));
        assertTrue(TestDevice.until(() -> alerts(screen, alerts).size() == 3));
        for (int i = 0; i < 3; i++) {
            assertFalse(alerts.get(i) + " marked top", rows.getChildAt(i).findViewById(R.id.iv_watchlist_top).isSelected());
        }
        RecyclerView pages = (RecyclerView) ((ViewGroup) screen.findViewById(R.id.vp_watchlist_edit)).getChildAt(0);
        TextView none = pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_watchlist_no_data);
        assertTrue(none.isShown());
        assertEquals("No SH stocks", none.getText().toString());

        // Done, back on the tab; then 00939 dragged below 00700 and Done: back on the tab, its rows read the new order,
        // and the next drag and Done is stored by the server
        done(screen);
        start.restart().resume();
        for (List<String> order : List.of(List.of("00700", "00939", "01398"), List.of("00939", "00700", "01398"))) {
            start.pause().stop();
            WatchlistEditActivity again = Robolectric.buildActivity(WatchlistEditActivity.class, edit).setup().get();
            assertTrue(TestDevice.until(() -> alerts(again, alerts).size() == 3));
            drag(again, ((RecyclerView) again.findViewById(R.id.arv_watchlist_edit)).getChildAt(0));
            done(again);
            assertTrue("the server keeps " + serverList(), TestDevice.until(() -> serverList().toString().replace("hk", "").equals(order.toString())));
            start.restart().resume();
            assertTrue("the tab reads " + tabCodes(main), TestDevice.until(() -> tabCodes(main).equals(order)));
        }
    }

    /** A finger holds the row's drag handle, moves it down past the next row and lifts it. */
    private static void drag(WatchlistEditActivity screen, View row) {
        View handle = row.findViewById(R.id.iv_watchlist_drag);
        float height = row.getHeight();
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        float x = at[0] + handle.getWidth() / 2f;
        float y = at[1] + handle.getHeight() / 2f;
        handle.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (float step : new float[] {0.5f, 1f, 1.25f}) {
            handle.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + step * height, 0));
            TestDevice.draw(screen.getWindow().getDecorView());
        }
        handle.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + 1.25f * height, 0));
    }

    /** A finger on the toolbar's Done. */
    private static void done(WatchlistEditActivity screen) {
        ArrayList<View> done = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(done, screen.getString(R.string.resource_finish), View.FIND_VIEWS_WITH_TEXT);
        TestDevice.tap(done.get(0));
    }

    /** The codes that the watchlist tab's rows read, drawn once, top to bottom. */
    private static List<String> tabCodes(MainActivity main) {
        TestDevice.draw(main.getWindow().getDecorView());
        List<String> codes = new ArrayList<>();
        for (View row; (row = WatchlistTabTest.row(main, codes.size())) != null; ) {
            codes.add(((TextView) row.findViewById(R.id.tv_stock_code)).getText().toString());
        }
        return codes;
    }

    /** The shortcut panel's icon, counted from its end, that a finger's long press on the row shows. */
    static View shortcutIcon(View row, int fromEnd) throws InterruptedException {
        longPress(row);
        RecyclerView icons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_shortcut_panel);
        assertNotNull("no shortcut panel", icons);
        assertTrue(TestDevice.until(() -> {
            icons.measure(0, 0);
            icons.layout(0, 0, 1080, 200);
            return icons.getChildCount() >= 4;
        }));
        return icons.getChildAt(icons.getChildCount() - fromEnd);
    }

    /** A finger on the middle of the view, held past the long-press timeout, then lifted. */
    private static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The rows of the edit screen's first page: each stock's code and whether its alert icon is on. */
    private static List<String> alerts(WatchlistEditActivity screen, List<String> out) {
        out.clear();
        TestDevice.draw(screen.getWindow().getDecorView());
        RecyclerView rows = screen.findViewById(R.id.arv_watchlist_edit);
        for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_stock_code)).getText() + " "
                    + (row.findViewById(R.id.iv_watchlist_remind).isSelected() ? "on" : "off"));
        }
        return out;
    }

    /** The user's list as the server keeps it, read through the app's own client and session. */
    private static List<String> serverList() {
        WatchlistQueryReq req = new WatchlistQueryReq(new WatchlistQuery(Collections.emptyList(), Collections.emptyList(), 0, 0));
        List<String> codes = new ArrayList<>();
        for (WatchlistStockItem item : ApiProviders.getService().queryWatchlist(0, 0, req).blockingGet()
                .getData().getPortfolio().getWatchlist()) {
            codes.add(item.getMarketCode() + item.getStockCode());
        }
        return codes;
    }

    private static List<String> localList(WatchlistStore service) {
        List<String> codes = new ArrayList<>();
        for (StockItem item : service.getSelectedStocks()) {
            codes.add(item.getStockMark());
        }
        return codes;
    }
}
