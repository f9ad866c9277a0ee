package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.market.controller.MarketStockListActivity;
import com.symetor.asia.resource.widget.stock.StockItemView;
import java.util.ArrayList;
import java.util.List;
import com.symetor.asia.app.TestDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 19: the market tab of MainActivity fills its index cards and rankings from the stand-in server; a ranking cell opens its full list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MarketTabTest extends MarketTestSupport {

    @Test
    public void marketTabShowsTheIndexCardsAndRankings() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_button_navi_market_page)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        // The HK page (the first of the tab's pager) and its list: the index cards, then the ranking grids.
        RecyclerView list = MarketTestSupport.hkPage(main).requireView().findViewById(R.id.rc_layout);

        // The cards: instruments.json's HK indices, before the open at their previous close (2 digits).
        List<String> cards = new ArrayList<>();
        assertTrue(TestDevice.until(() -> {
            cards.clear();
            return cards(list, cards).size() == 3;
        }));
        assertEquals("HK Composite Index 20803.57 0.00", cards.get(0));
        assertEquals("China Enterprises Index 6987.76 0.00", cards.get(1));
        assertEquals("Red Chip Index 3427.08 0.00", cards.get(2));

        // The rankings: HK's industries of instruments.json (Banks: 00005, 00939, 01398; IT: 00700), each with
        // its leading share (all flat before the open, so the first member).
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(TestDevice.until(() -> list.findViewById(R.id.tv_about) != null));
        assertEquals("Hot Industries", ((TextView) list.findViewById(R.id.tv_about)).getText().toString());
        RecyclerView grid = list.findViewById(R.id.rc_hot_industry);
        assertEquals(2, grid.getChildCount());
        assertEquals("Banks Pacific Bank Group", text(grid.getChildAt(0), R.id.tv_title) + " " + text(grid.getChildAt(0), R.id.tv_company));
        assertEquals("Information Technology Harbour Tech Holdings",
                text(grid.getChildAt(1), R.id.tv_title) + " " + text(grid.getChildAt(1), R.id.tv_company));

        // A cell opens its sector's full list, which the server sorts descending first; the header's sort
        // icon says so, and a tap on it asks ascending and flips the icon.
        grid.getChildAt(0).performClick();
        MarketStockListActivity banks = Robolectric.buildActivity(MarketStockListActivity.class, TestDevice.started()).setup().get();
        ListView rows = banks.headerListView;
        assertTrue(TestDevice.until(() -> sortIcon(rows) == R.drawable.resource_sort_descending));
        View sort = rows.getChildAt(0).findViewById(R.id.ll_ratio_layout);
        sort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sort.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(TestDevice.until(() -> sortIcon(rows) == R.drawable.resource_sort_ascending));
    }

    /** The drawable of the sort icon in the full list's header (its first row), once the list has rows. */
    private static int sortIcon(ListView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View icon = rows.getChildCount() < 2 ? null : rows.getChildAt(0).findViewById(R.id.v_stock_change_rate);
        return icon == null || icon.getBackground() == null ? 0 : shadowOf(icon.getBackground()).getCreatedFromResId();
    }

    /** The index cards shown (name, value, change), in order. */
    private static List<String> cards(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof StockItemView) {
            out.add(text(view, R.id.tv_stock_name) + " " + text(view, R.id.tv_stock_value) + " " + text(view, R.id.tv_change_value));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cards(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }
}
