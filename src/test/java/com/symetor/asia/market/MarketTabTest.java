package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.global.TimesGraph;
import app.market.ui.MarketHeaderView;
import cn.belnorex.graph.entity.TimesEntity;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.middleware.core.SettingType;
import com.symetor.asia.middleware.manager.MarketInfoManager;
import com.symetor.asia.mine.SettingTest;
import com.symetor.asia.mine.controller.SettingDetailActivity;
import com.symetor.asia.market.controller.HotRankActivity;
import com.symetor.asia.market.controller.MarketRankFrame;
import com.symetor.asia.market.controller.MarketStockListActivity;
import com.symetor.asia.market.detail.DetailTestSupport;
import com.symetor.asia.market.detail.ahstock.SoltaDorActivity;
import com.symetor.asia.market.detail.margin.MarginStockActivity;
import com.symetor.asia.market.detail.warrants.WarrantsActivity;
import com.symetor.asia.market.widget.DailyQuotaBalanceLayout;
import com.symetor.asia.resource.widget.stock.StockItemView;
import java.util.ArrayList;
import java.util.List;
import com.symetor.asia.app.TestDevice;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 19: the market tab of MainActivity fills its index cards, navigation, quotas and rankings from the stand-in server; a ranking cell opens its full list. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class MarketTabTest extends MarketTestSupport {

    @Test
    public void marketTabShowsTheIndexCardsAndRankings() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.radio_button_navi_market_page)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());

        // The HK page (the first of the tab's pager) and its list: the index cards, then the ranking grids.
        RecyclerView list = MarketTestSupport.hkPage(main).requireView().findViewById(R.id.rc_layout);
        // its page strip (HK, SH-connect, ...) reads in the White skin and in the Blue
        assertTrue(TestDevice.tabsRead(MarketTestSupport.hkPage(main).getParentFragment().requireView().findViewById(R.id.tl_indicator)));

        // The cards: instruments.json's HK indices, before the open at their previous close (2 digits).
        List<String> cards = new ArrayList<>();
        assertTrue(TestDevice.until(() -> {
            cards.clear();
            return cards(list, cards).size() == 3;
        }));
        assertEquals("HK Composite Index 20803.57 0.00", cards.get(0));
        assertEquals("China Enterprises Index 6987.76 0.00", cards.get(1));
        assertEquals("Red Chip Index 3427.08 0.00", cards.get(2));
        // The time labels of the chart under the index names (09:30 ... 16:00), drawn, read on the page: under White, under
        // Blue and White again.
        MarketHeaderView hkHeader = (MarketHeaderView) list.getChildAt(0);
        TestDevice.draw(list);
        assertTrue("time labels under White", timeLabels(hkHeader) >= 3);
        // Blue picked by a finger in Mine › Settings › Theme Colour: back on the tab, the index names under the cards,
        // drawn, read on the page (then White again)
        Activity theme = Robolectric.buildActivity(SettingDetailActivity.class, new Intent(main, SettingDetailActivity.class)
                .putExtra("SETTING_TYPE", SettingType.THEME.ordinal())).setup().get();
        SettingTest.pick(theme, R.string.mine_setting_theme_color_blue);
        TestDevice.draw(list);
        for (TextView name : hkHeader.getTabTitles()) {
            assertTrue(name.getText() + " under Blue", TestDevice.reads(main.getWindow().getDecorView(), name));
        }
        assertTrue("time labels under Blue", timeLabels(hkHeader) >= 3);
        SkinManager.INSTANCE.changeSkin(main, "");
        TestDevice.draw(list);
        assertTrue("time labels under White again", timeLabels(hkHeader) >= 3);

        // The navigation entries (content.json marketNav) open the app's own screens by their ccba:// links.
        List<String> opened = new ArrayList<>();
        for (String entry : List.of("Warrants", "A+H", "Margin stocks")) {
            assertTrue(entry, TestDevice.until(() -> navEntry(list, entry) != null));
            navEntry(list, entry).performClick();
            opened.add(TestDevice.started().getComponent().getClassName());
        }
        assertEquals(List.of(WarrantsActivity.class.getName(), SoltaDorActivity.class.getName(),
                MarginStockActivity.class.getName()), opened);

        // The Shanghai-connect page (the pager's second) ends with the daily quotas (instruments.json "quotas"),
        // whole before the open.
        RecyclerView hgt = MarketTestSupport.hkPage(main).getParentFragmentManager().findFragmentByTag("f1")
                .requireView().findViewById(R.id.rc_layout);
        assertTrue(TestDevice.until(() -> {
            hgt.scrollToPosition(hgt.getAdapter().getItemCount() - 1);
            return hgt.findViewById(R.id.dqbl_price_left) != null;
        }));
        DailyQuotaBalanceLayout north = hgt.findViewById(R.id.dqbl_price_left);
        DailyQuotaBalanceLayout south = hgt.findViewById(R.id.dqbl_price_right);
        assertEquals("Northbound 52.00B 100.00%", north.titleView.getText() + " " + north.balanceView.getText() + " "
                + north.percentView.getText());
        assertEquals("Southbound 42.00B", south.titleView.getText() + " " + south.balanceView.getText());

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
        // drawn, the "more" beside the title shows something, and a finger on it opens the industries' ranking
        TestDevice.draw(list);
        View more = ((View) list.findViewById(R.id.tv_about).getParent()).findViewById(R.id.rl_query_more);
        assertTrue("the more shows nothing", DetailTestSupport.seen(more) && inked(more));
        // each cell, drawn, reads its sector first, then its change and its lead stock, inside the cell's padding
        for (int i = 0; i < 2; i++) {
            View cell = grid.getChildAt(i);
            TextView title = cell.findViewById(R.id.tv_title);
            assertTrue(cell.getPaddingTop() > 0 && cell.getPaddingLeft() > 0 && whole(title)
                    && title.getBottom() <= cell.findViewById(R.id.tv_rate).getTop()
                    && cell.findViewById(R.id.tv_rate).getBottom() <= cell.findViewById(R.id.tv_company).getTop());
        }
        TestDevice.tap(more);
        assertEquals(HotRankActivity.class.getName(), TestDevice.started().getComponent().getClassName());

        // Banks opens the industry's HK shares (sh601398 is a bank too, of the other market), in trading hours by
        // change descending; the header's touch asks for them ascending, and its sort icon shows each direction.
        System.setProperty("standin.clock", "2024-06-14T11:00:00");
        grid.getChildAt(0).performClick();
        MarketStockListActivity banks = Robolectric.buildActivity(MarketStockListActivity.class, TestDevice.started())
                .setup().get();
        List<String> rows = new ArrayList<>();
        assertTrue(TestDevice.until(() -> stockRows(banks, rows).size() == 3));
        assertEquals(List.of("00005", "00939", "01398"), rows.stream().map(r -> r.split(" ")[0]).sorted().toList());
        List<String> descending = new ArrayList<>(rows);
        assertTrue(rows.toString(), change(rows.get(0)) >= change(rows.get(1)) && change(rows.get(1)) >= change(rows.get(2)));
        assertEquals(R.drawable.resource_sort_descending, sortIcon(banks));
        assertEquals("Change %", text(banks.adapter.getView(0, null, banks.headerListView), R.id.tv_stock_ratio));
        banks.adapter.getView(0, null, banks.headerListView).findViewById(R.id.ll_ratio_layout)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(TestDevice.until(() -> !stockRows(banks, rows).equals(descending) && rows.size() == 3));
        assertTrue(rows.toString(), change(rows.get(0)) <= change(rows.get(1)) && change(rows.get(1)) <= change(rows.get(2)));
        assertEquals(R.drawable.resource_sort_ascending, sortIcon(banks));

        // The index names under the cards, by a finger, on the HK page and the SH-connect page (three indices each):
        // the second and the third show their own intraday chart, in trading hours (its choice held across two
        // refreshes) and after the close (no refreshes, the chart runs to the close); the first brings its chart back.
        TabLayout strip = MarketTestSupport.hkPage(main).getParentFragment().requireView().findViewById(R.id.tl_indicator);
        for (String clock : List.of("11:00", "16:30")) {
            System.setProperty("standin.clock", "2024-06-14T" + clock + ":00");
            boolean open = clock.equals("11:00");
            assertTrue(open || TestDevice.until(() -> !MarketInfoManager.INSTANCE.getRefreshPending()
                    && !MarketInfoManager.INSTANCE.getRefreshRequested()));
            for (int p = 0; p < 2; p++) {
                MarketRankFrame frame = (MarketRankFrame) MarketTestSupport.page(main, p);
                List<Object> before = List.copyOf(frame.getItems().subList(0, 2));
                boolean switched = strip.getSelectedTabPosition() != p;
                TestDevice.tap(strip.getTabAt(p).view);
                RecyclerView page = frame.requireView().findViewById(R.id.rc_layout);
                // a switch reloads the page: the finger waits, as a user does, for both its answers (a new header, new nav
                // entries) bound and drawn, so that no rebinding drops the name's click
                assertTrue(p + " " + clock + " reload", !switched || TestDevice.until(() -> {
                    TestDevice.draw(page);
                    return frame.getItems().get(0) != before.get(0) && frame.getItems().get(1) != before.get(1);
                }));
                page.scrollToPosition(0);
                TestDevice.draw(page);
                MarketHeaderView header = (MarketHeaderView) page.getLayoutManager().findViewByPosition(0);
                String last = open ? "10:59" : p == 0 ? "15:59" : "14:59";
                for (int i : new int[] {1, 2, 0}) {
                    TestDevice.tap(header.getTabTitles().get(i));
                    assertTrue(p + " " + clock + " index " + i, TestDevice.until(() -> charted(header, i, last)));
                    for (int refresh = 0; open && i == 2 && refresh < 2; refresh++) {
                        Object shown = header.getItem();
                        assertTrue(TestDevice.until(() -> header.getItem() != shown && charted(header, 2, last)));
                    }
                }
            }
        }
    }

    /**
     * Whether the header, drawn, shows index i's own intraday chart: its page in the pager, its graph's points up to
     * {@code last}, the last one at the value its card shows.
     */
    private static boolean charted(MarketHeaderView header, int i, String last) {
        TestDevice.draw(header);
        List<String> cards = cards(header.getIndexView().getLayout(), new ArrayList<>());
        List<TimesEntity> points = header.getGraphViews().size() > i ? header.getGraphViews().get(i).getTimesGraph().graphData.entryList() : List.of();
        if (header.getCurrentIndex() != i || points.isEmpty() || cards.size() <= i) {
            return false;
        }
        String[] card = cards.get(i).split(" ");
        TimesEntity point = points.get(points.size() - 1);
        return point.time.equals(last) && String.format("%.2f", point.lastPrice).equals(card[card.length - 2]);
    }

    /** The drawable of the sort icon in the industry list's header. */
    private static int sortIcon(MarketStockListActivity page) {
        View header = page.adapter.getView(0, null, page.headerListView);
        return shadowOf(header.findViewById(R.id.v_stock_change_rate).getBackground()).getCreatedFromResId();
    }

    /** The nav entry titled {@code title} (its row of the nav grid), or null while it is not laid out. */
    private static View navEntry(RecyclerView list, String title) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 3840);
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.getId() != R.id.tv_nav_title || !((TextView) v).getText().toString().equals(title)) {
                continue;
            }
            while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) {
                v = (View) v.getParent();
            }
            if (v.getParent() instanceof RecyclerView) {
                return v;
            }
        }
        return null;
    }

    /** The industry list's rows: code and change ratio. */
    private static List<String> stockRows(MarketStockListActivity page, List<String> out) {
        out.clear();
        for (int i = 1; i < page.adapter.getCount(); i++) {
            View row = page.adapter.getView(i, null, page.headerListView);
            out.add(text(row, R.id.tv_num) + " " + text(row, R.id.tv_change_rate));
        }
        return out;
    }

    private static double change(String row) {
        return Double.parseDouble(row.split(" ")[1].replace("%", "").replace("+", ""));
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

    /**
     * The strongest contrast, in the window drawn, of a pixel of the header's chart's time-label band (the footer of
     * its price area) against the band's bottom left pixel, the page behind the labels. The labels drawn in the theme's
     * secondary text give 4.8 under White and 8.9 under Blue (antialiased), half-white ones 1.03 on the White page.
     */
    private static double timeLabels(MarketHeaderView header) {
        TimesGraph graph = header.getGraphViews().get(header.getCurrentIndex()).getTimesGraph();
        Bitmap window = TestDevice.drawn(graph.getRootView());
        int[] at = new int[2];
        graph.getLocationInWindow(at);
        int bottom = at[1] + (int) graph.topRect.bottom - 1;
        int page = window.getPixel(at[0], bottom);
        double most = 0;
        for (int y = bottom - (int) graph.topRect.footerHeight; y <= bottom; y++) {
            for (int x = at[0]; x < at[0] + graph.getWidth(); x++) {
                most = Math.max(most, ColorUtils.calculateContrast(window.getPixel(x, y), page));
            }
        }
        return most;
    }
}
