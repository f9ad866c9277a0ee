/*
 * Drives the order form's stock search popup and the home tab's top-searches card through
 * Robolectric against the test server started in setup. The test builds MainActivity, feeds a
 * StockSearchPopup from a PlaceOrderViewModel, searches by code and by name, and reads result rows
 * back with texts. After a pause and resume it waits for the card's folded header, taps the card
 * open and checks each row fits on one line. Every wait goes through await, which advances the
 * main looper between polls so that asynchronous replies reach LiveData and the views.
 */
package com.symetor.asia.middleware.topsearches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProviders;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.middleware.R;
import com.symetor.asia.middleware.core.SwitchAccountViewModel;
import com.symetor.asia.trade.base.viewmodel.BaseTradeViewModelFactory;
import com.symetor.asia.trade.placeorder.viewmodel.PlaceOrderViewModel;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;
import stock.search.StockSearchPopup;

/** Job 10: the stock search popup finds hk00700 by code and by name; the home tab's top-searches card then leads with it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class StockSearchTest {

    @Before
    public void device() {
        // Runs before every test, so the server is up before setup() creates any activity that
        // sends requests.
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Test
    public void searchFindsTheStockAndTopSearchesShowIt() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible, so the
        // top-searches container exists before the popup anchors to it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // the order form's search: its view model is the popup's source (the popup opens under a view of the screen)
        PlaceOrderViewModel search = ViewModelProviders.of(main, new BaseTradeViewModelFactory(main.getApplication(),
                ViewModelProviders.of(main).get(SwitchAccountViewModel.class))).get(PlaceOrderViewModel.class);
        StockSearchPopup popup = new StockSearchPopup(main, search);
        // The anchor only needs to be an attached view of the screen.
        popup.show(main.findViewById(R.id.top_searches_container));

        search.searchMatchedStock("", "00700");
        // rows is not cleared between polls, but it only gains entries on the poll that ends the
        // wait, because earlier polls found no matching view.
        List<String> rows = new ArrayList<>();
        // texts counts only shown TextViews with that id, so hidden or recycled-off views do not
        // end the wait early.
        assertTrue("no result row", await(() -> !texts(popup.getPopupWindow().getContentView(), R.id.tv_stock_code, rows).isEmpty()));
        assertEquals(List.of("00700"), rows);
        // Read without waiting, because the code row proved the popup's result is already bound.
        assertEquals(List.of("Harbour Tech Holdings"), texts(popup.getPopupWindow().getContentView(), R.id.tv_stock_name, new ArrayList<>()));

        search.searchMatchedStock("", "Harbour Tech");
        // Waits on the view model's status rather than on rows, because the rows left by the code
        // search already show 00700 and would satisfy a row wait at once.
        assertTrue(await(() -> search.getStockSearchStatus().getValue() instanceof com.symetor.asia.middleware.model.Status.Success));
        assertEquals(List.of("00700"), texts(popup.getPopupWindow().getContentView(), R.id.tv_stock_code, new ArrayList<>()));

        // back on the home tab: the card asks the server again and now leads with the searched stock
        controller.pause().resume();
        View card = main.findViewById(R.id.top_searches_container);
        List<String> shown = new ArrayList<>();
        assertTrue("the card does not lead with the searched stock", await(() -> {
            // texts appends, so without this clear names from earlier polls would pile up and the
            // equals check could never pass.
            shown.clear();
            return card.findViewById(R.id.cl_folded_header).isShown()
                    && texts(card, R.id.tv_folded_stock_name, shown).equals(List.of("Harbour Tech Holdings"));
        }));

        // a finger on the card spreads its list; drawn, each row reads on one line: name, change and add button
        TestDevice.tap(card.findViewById(R.id.rl_header_container));
        RecyclerView list = card.findViewById(R.id.rv_top_searches);
        // The tap's effect is posted, so the list is polled until it is shown and has bound rows.
        assertTrue(await(() -> list.isShown() && list.getChildCount() > 0));
        TestDevice.draw(list);
        // Only rows the list has laid out as children are checked.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue(MarketTestSupport.oneLine(row.findViewById(R.id.tv_stock_name), row.findViewById(R.id.tv_change_ratio),
                    row.findViewById(R.id.rb_add)));
        }
    }

    /**
     * Polls up to 250 times; each poll runs the paused main looper's tasks due within 20 ms, tests
     * the condition, then sleeps 20 ms of real time so other threads can deliver. In the worst
     * case that is about 250 × 40 ms, roughly 10 s, before it returns false.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Walks the tree depth first and appends the text of each shown TextView with the given id, so
     * results come out in layout order; it returns out itself so callers can chain isEmpty or
     * equals.
     */
    private static List<String> texts(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
        return out;
    }
}
