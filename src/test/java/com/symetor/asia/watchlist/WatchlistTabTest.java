package com.symetor.asia.watchlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;
import api.MarketProviderApi;
import app.model.StockItem;
import app.model.WatchlistStore;
import com.symetor.asia.account.AccountTestBase;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.watchlist.roottab.view.WatchlistBaseFragment;
import com.symetor.asia.watchlist.roottab.view.WatchlistHkFragment;
import com.symetor.asia.watchlist.roottab.view.WatchlistShFragment;
import com.symetor.asia.watchlist.roottab.view.WatchlistTabFragment;
import com.symetor.asia.watchlist.roottab.view.WatchlistTotalFragment;
import com.symetor.asia.watchlist.roottab.view.viewbinder.WatchlistAddStockViewBinder;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.detail.DetailTestSupport;
import com.symetor.asia.market.stock.MarketStockActivity;
import com.symetor.asia.middleware.MiddlewareTestHelper;
import com.symetor.asia.middleware.model.Status;
import com.symetor.asia.middleware.net.ApiProviders;
import com.symetor.asia.middleware.router.internal.RouteManager;
import com.symetor.asia.network.model.watchlist.WatchlistQueryReq;
import com.symetor.asia.resource.widget.RotateImageButton;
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
import stock.StockQuote;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

/** Job 25: the watchlist tab lists the user's stocks with the server's quotes, logged out and in (the customer's stored list, with the phone's merged into it at login, kept at the next start). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class WatchlistTabTest {

    @Before
    public void device() {
        // Trading hours: the tab refreshes its quotes while a market trades.
        System.setProperty("standin.clock", "2026-12-17T10:30:00");
        MiddlewareTestHelper.device();
    }

    @Test
    public void watchlistTabListsTheStocksWithLiveQuotes() throws InterruptedException {
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = start.get();
        ((RadioButton) main.findViewById(com.aastocks.ccba.R.id.radio_button_navi_watchlist_page)).setChecked(true);

        StockQuote[] row = new StockQuote[1];
        assertTrue("no quoted stock in the watchlist", TestDevice.until(() -> {
            row[0] = stock(main, 0);
            return row[0] != null && !row[0].getCurrentPrice().equals("--");
        }));
        // the first visit adds the default stock; its name and price come from the server
        assertEquals("hk00939", row[0].getStockMark());
        assertTrue(row[0].getShortName(), row[0].getShortName().contains("示例控股") || row[0].getShortName().contains("Example Holdings"));
        assertTrue(row[0].getCurrentPrice(), Double.parseDouble(row[0].getCurrentPrice()) > 0);
        // drawn once, the row tapped by a finger opens the stock's page
        TestDevice.draw(main.getWindow().getDecorView());
        View first = row(main, 0);
        assertNotNull("no stock row shown", first);
        assertTrue("row " + first.getWidth() + " x " + first.getHeight() + " px", first.getHeight() > 0);
        TestDevice.tap(first);
        Intent page = TestDevice.started();
        assertEquals(MarketStockActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("00939", page.getStringExtra("stock_code"));
        // the index strip above shows its first index's name and price whole
        View strip = totalPage(main).requireView().findViewById(R.id.vp_index);
        for (int id : new int[] {R.id.tv_stock_name, R.id.tv_stock_value}) {
            TextView text = strip.findViewById(id);
            assertTrue(text.getText() + " cut", text.length() > 0 && DetailTestSupport.seen(text));
        }

        // logged in as demo03 (who keeps hk00700 on the server) while the login screen covers the tab: the tab hears
        // LOGIN at once, asks the server, logged in, for the customer's stored list, and adds the phone's list to it
        String before = row[0].getCurrentPrice();
        List<String> sent = new ArrayList<>();
        MarketProviderApi api = ApiProviders.marketProvider;
        ApiProviders.marketProvider = (MarketProviderApi) Proxy.newProxyInstance(MarketProviderApi.class.getClassLoader(),
                new Class<?>[] {MarketProviderApi.class}, (proxy, method, args) -> {
                    if (method.getName().equals("queryWatchlist")) {
                        sent.add("non_auth " + args[1] + " " + ((WatchlistQueryReq) args[2]).getData().getPortfolio());
                    }
                    return method.invoke(api, args);
                });
        start.pause().stop();
        AccountTestBase.login("demo03", "Passw0rd#", null);
        ApiProviders.marketProvider = api;
        assertEquals(List.of("non_auth 0 []"), sent);
        // back on the tab, its refresh at 13:40 lists the server's stock, then the phone's, at that time's prices
        start.restart().resume();
        System.setProperty("standin.clock", "2026-12-17T13:40:00");
        totalPage(main).loadData();
        assertTrue(TestDevice.until(() -> marks(main).equals("hk00700 hk00939") && !stock(main, 1).getCurrentPrice().equals(before)
                && !stock(main, 0).getCurrentPrice().equals("--")));
        // and the next start lists them again
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) next.findViewById(com.aastocks.ccba.R.id.radio_button_navi_watchlist_page)).setChecked(true);
        assertTrue(marks(next), TestDevice.until(() -> marks(next).equals("hk00700 hk00939")));
        // the SH page, chosen by a finger on its tab, has no stock yet: its add button shows its word whole, and a finger
        // on it opens the search; one on the page beside it opens nothing
        TabLayout tabs = next.findViewById(R.id.tl_watchlist_indicator);
        TestDevice.tap(tabs.getTabAt(2).view);
        View[] add = new View[1];
        assertTrue("no add button on the empty SH page", TestDevice.until(() -> page(next, WatchlistShFragment.class) != null
                && (add[0] = page(next, WatchlistShFragment.class).requireView().findViewById(R.id.iv_add)) != null));
        TestDevice.draw(add[0]);
        View word = ((ViewGroup) add[0].getParent()).getChildAt(1);
        assertTrue("the add button shows no word", word instanceof TextView
                && ((TextView) word).getText().toString().equals("Add Stocks") && DetailTestSupport.seen(word));
        // a finger on the word opens the search, as one on the icon does
        for (View target : new View[] {word, add[0]}) {
            TestDevice.tap(target);
            Intent search = TestDevice.started();
            assertTrue("nothing opened", search != null && String.valueOf(search.getExtras()).contains("SearchPage"));
        }
        TestDevice.tap(page(next, WatchlistShFragment.class).requireView().findViewById(R.id.rv_watchlist), 0.1f, 0.5f);
        assertFalse("a finger beside the add button opened a screen",
                TestDevice.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        TestDevice.tap(tabs.getTabAt(0).view);
        // once quoted, a dearer stock added from its page; the price column's first tap lists the highest price first,
        // and the next quote refresh keeps that order
        assertTrue(TestDevice.until(() -> !stock(next, 1).getCurrentPrice().equals("--")));
        ((WatchlistStore) RouteManager.INSTANCE.getProvider("/watchlist/provider/WatchlistService"))
                .addStocks(false, new StockItem("sh600519", "sh", "600519", "010101", null, null, "Mountain Spirits"));
        assertTrue(marks(next), TestDevice.until(() -> marks(next).contains("sh600519") && !stock(next, 2).getCurrentPrice().equals("--")));
        // at 13:40 hk00700 is down, hk00939 unchanged and sh600519 up: under Blue, and under White again, each change
        // pill, drawn, reads on its fill
        for (String skin : new String[] {"_blue", ""}) {
            SkinManager.INSTANCE.changeSkin(next, skin);
            TestDevice.draw(next.getWindow().getDecorView());
            for (int i = 0; i < 3; i++) {
                TextView pill = row(next, i).findViewById(R.id.tv_quote_change);
                assertTrue("'" + skin + "' " + stock(next, i).getStockMark() + " " + pill.getText(), TestDevice.reads(pill, pill));
            }
        }
        // logged in, the add row under the list, tapped by a finger, opens the search
        RecyclerView list = totalPage(next).requireView().findViewById(R.id.rv_watchlist);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof WatchlistAddStockViewBinder.ViewHolder) {
                TestDevice.tap(list.getChildAt(i));
            }
        }
        Intent search = TestDevice.started();
        assertTrue("the add row opens " + search, search != null && String.valueOf(search.getExtras()).contains("SearchPage"));
        View price = totalPage(next).getView().findViewById(R.id.rv_watchlist).findViewById(R.id.ll_current_price);
        assertNotNull("no sort arrow", ((ImageView) price.findViewById(R.id.iv_price_order)).getDrawable());
        TestDevice.tap(price);
        TestDevice.until(() -> marks(next).equals("sh600519 hk00700 hk00939"));
        assertEquals("sh600519 hk00700 hk00939", marks(next));
        StockQuote sorted = stock(next, 0);
        System.setProperty("standin.clock", "2026-12-17T14:10:00");
        totalPage(next).loadData();
        assertTrue(TestDevice.until(() -> stock(next, 0) != sorted));
        assertEquals("sh600519 hk00700 hk00939", marks(next));
        // the stick icon of hk00939's shortcut panel, shown by a finger's long press, puts it first: the HK page lists it
        // before hk00700
        TestDevice.draw(next.getWindow().getDecorView());
        WatchlistHkFragment hk = page(next, WatchlistHkFragment.class);
        WatchlistEditTest.shortcutIcon(row(next, 2), 2).performClick();
        TestDevice.until(() -> !marks(hk).equals("hk00700 hk00939"));
        assertEquals("hk00939 hk00700", marks(hk));
    }

    @Test
    public void refreshButtonTurnsWhileTheListReloads() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(com.aastocks.ccba.R.id.radio_button_navi_watchlist_page)).setChecked(true);
        // the first load has ended: the total page lists its quoted stock
        assertTrue("no quoted stock in the watchlist", TestDevice.until(() -> stock(main, 0) != null
                && !stock(main, 0).getCurrentPrice().equals("--") && !Status.Loading.INSTANCE.equals(totalPage(main).getViewModel().getStatusLiveData(0).getValue())));
        // the refresh button of the toolbar, tapped, turns while the page reloads, and stops once the quotes are back
        ViewGroup toolbar = main.findViewById(R.id.ctb_watchlist);
        RotateImageButton refresh = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof RotateImageButton) {
                refresh = (RotateImageButton) toolbar.getChildAt(i);
            }
        }
        assertNotNull("no refresh button", refresh);
        refresh.performClick();
        assertTrue("the refresh button does not turn while the page reloads", refresh.getRotating());
        RotateImageButton button = refresh;
        assertTrue("the refresh button still turns after the reload", TestDevice.until(() -> !button.getRotating()));
    }

    private static WatchlistTotalFragment totalPage(MainActivity main) {
        return page(main, WatchlistTotalFragment.class);
    }

    /** The watchlist tab's page of the given kind, once it has its view; else null. */
    private static <P extends WatchlistBaseFragment> P page(MainActivity main, Class<P> kind) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof WatchlistTabFragment) {
                for (Fragment page : tab.getChildFragmentManager().getFragments()) {
                    if (kind.isInstance(page) && page.getView() != null) {
                        return kind.cast(page);
                    }
                }
            }
        }
        return null;
    }

    /** The stock row at the given index (of the stock rows) that the total page's list shows; null while it shows none. */
    static View row(MainActivity main, int index) {
        ViewGroup list = totalPage(main) == null ? null : totalPage(main).requireView().findViewById(R.id.rv_watchlist);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.cl_watchlist_stock_item) != null && index-- == 0) {
                return list.getChildAt(i).findViewById(R.id.cl_watchlist_stock_item);
            }
        }
        return null;
    }

    /** The stock of the given row of the total page, or null. */
    private static StockQuote stock(MainActivity main, int index) {
        for (Object item : totalPage(main) == null ? List.of() : totalPage(main).getAdapter().getItems()) {
            if (item instanceof StockQuote && index-- == 0) {
                return (StockQuote) item;
            }
        }
        return null;
    }

    /** The marks of the stocks that the total page lists, joined by spaces. */
    private static String marks(MainActivity main) {
        return marks(totalPage(main));
    }

    private static String marks(WatchlistBaseFragment page) {
        StringJoiner marks = new StringJoiner(" ");
        for (Object item : page == null ? List.of() : page.getAdapter().getItems()) {
            if (item instanceof StockQuote) {
                marks.add(((StockQuote) item).getStockMark());
            }
        }
        return marks.toString();
    }
}
