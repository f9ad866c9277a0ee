package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.order.RouteHelper;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.graph.layout.SuperGraphLayout;
import com.symetor.asia.market.stock.LandscapeTechniqueActivity;
import com.symetor.asia.market.stock.MarketIndexActivity;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.network.model.market.RankItemResp;
import java.util.List;
import market.constituent.ConstituentFrame;
import market.derivatives.DerivativesFrame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 13: an index's detail, opened as the lists open it: its header value, its landscape chart opened by a double tap,
 * constituents and derivatives from the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class MarketIndexTest extends MarketTestSupport {

    @Test
    public void headerShowsTheIndexValueAndTheConstituentsComeFromTheServer() throws InterruptedException {
        RouteHelper.openStockPage(RuntimeEnvironment.getApplication(), "hk", "HK Composite Index", "HSI", "070102");
        Intent intent = TestDevice.started();
        assertEquals(MarketIndexActivity.class.getName(), intent.getComponent().getClassName());
        MarketIndexActivity page = Robolectric.buildActivity(MarketIndexActivity.class, intent).setup().get();

        // instruments.json hkHSI: before the open the value is the previous close, 20803.57.
        assertTrue(TestDevice.until(() -> "20803.57".equals(text(page, R.id.mstv_stock_current_price))));
        // Its Daily tab, tapped, then a double tap on the candles opens the landscape chart, which shows the index's
        // name, value and day bars without a tap (before the open no poll fills it).
        SuperGraphLayout graph = page.superGraphLayout;
        View guide = page.findViewById(R.id.iv_guide_bg);
        assertTrue("the first visit's guide goes", TestDevice.until(() -> !guide.isShown()));
        TestDevice.tap(graph.getTabIndicator().tabContainer.getChildAt(2));
        assertTrue(TestDevice.until(() -> graph.getCurrentGraphType() == 0));
        doubleTap(graph.getCandleGraph().getTechniqueGraph());
        LandscapeTechniqueActivity chart = Robolectric.buildActivity(LandscapeTechniqueActivity.class, TestDevice.started())
                .setup().get();
        assertTrue(TestDevice.until(() -> chart.graphLayout.getCurrentData() != null && chart.stockDetail != null));
        assertEquals("HK Composite Index 20803.57", text(chart, R.id.tv_stock_name) + " " + text(chart, R.id.tv_price));
        // Its constituents, gainers first: hk00700, hk00005, hk00939, hk01398 (none moves before the open).
        assertTrue(TestDevice.until(() -> page.constituentFrame.getAdapter().getItems().size() == 4));
        List<RankItemResp> rows = page.constituentFrame.getAdapter().getItems();
        java.util.Set<String> codes = new java.util.TreeSet<>();
        for (RankItemResp row : rows) {
            codes.add(row.getSctyId());
        }
        assertEquals("[00005, 00700, 00939, 01398]", codes.toString());

        // In trading hours (the changes differ) the Losers tab lists the falls first, and stays checked.
        System.setProperty("standin.clock", "2024-06-14T11:00:00");
        ConstituentFrame frame = page.constituentFrame;
        frame.getDownRankButton().performClick();
        assertTrue(TestDevice.until(() -> frame.getTabGroup().getCheckedRadioButtonId() == R.id.rb_index_down_rank
                && frame.getAdapter().getCount() > 3 && ratio(frame, 0) < ratio(frame, 3)));

        // The Turnover tab lists the largest turnover first (hk00700, hk00005, hk00939, hk01398 at 11:00) and shows it.
        frame.getAmountRankButton().performClick();
        assertTrue(TestDevice.until(() -> frame.getTabGroup().getCheckedRadioButtonId() == R.id.rb_index_amount_index
                && frame.getAdapter().getCount() > 1 && "00005".equals(frame.getAdapter().getItems().get(1).getSctyId())));
        // the checked tab looks unlike the others
        assertNotEquals(frame.getDownRankButton().getCurrentTextColor(), frame.getAmountRankButton().getCurrentTextColor());
        assertEquals("1.43B 589.63M 412.71M 300.16M", value(frame, 0) + " " + value(frame, 1) + " " + value(frame, 2) + " "
                + value(frame, 3));

        // The Derivatives tab, tapped by a finger, lists the warrants on the constituents (instruments.json: 21234 on
        // hk00700); drawn once, its row shows, not only the page colour.
        RecyclerView stockPage = page.findViewById(R.id.rv_stock_page);
        stockPage.scrollToPosition(stockPage.getAdapter().getItemCount() - 1);
        TestDevice.until(() -> page.findViewById(R.id.tl_stock_viewpager_item) != null);
        TabLayout tabs = page.findViewById(R.id.tl_stock_viewpager_item);
        ((LinearLayoutManager) stockPage.getLayoutManager()).scrollToPositionWithOffset(
                stockPage.getChildAdapterPosition((View) tabs.getParent()), 0);
        TestDevice.until(() -> tabs.getTop() + ((View) tabs.getParent()).getTop() == 0);
        assertTrue("the lower strip reads", TestDevice.tabsRead(tabs));
        TestDevice.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        DerivativesFrame derivatives = page.derivativesFrame;
        assertTrue(TestDevice.until(() -> !derivatives.getAdapter().items.isEmpty()));
        View shown = derivatives.getContainer();
        shown.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        shown.layout(0, 0, 1080, 1920);
        Bitmap drawn = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        shown.draw(new Canvas(drawn));
        TextView code = derivatives.getListView().findViewById(R.id.tv_num);
        assertEquals("21234", code.getText().toString());
        assertTrue(seen(drawn, (ViewGroup) shown, code, new Rect(0, 0, code.getWidth(), code.getHeight())));
        // Its first type tab shows "Call" whole at a phone's width, with no ink at the tab's right edge.
        RadioButton call = (RadioButton) derivatives.getTabGroup().getChildAt(0);
        assertEquals("Call", call.getText().toString());
        assertTrue(whole(call) && !seen(drawn, (ViewGroup) shown, call, new Rect(call.getWidth() - 1, 0, call.getWidth(), call.getHeight())));
        // Checked, its text reads on the colour drawn at its corner (contrast 4.5:1 at least).
        Rect corner = new Rect(1, 1, 2, 2);
        ((ViewGroup) shown).offsetDescendantRectToMyCoords(call, corner);
        assertTrue(call.isChecked() && ColorUtils.calculateContrast(call.getCurrentTextColor(), drawn.getPixel(corner.left, corner.top)) >= 4.5);
    }

    /** Whether the area (in the view's bounds) of the drawn picture holds more than one colour: a text covered by a layer shows none. */
    private static boolean seen(Bitmap drawn, ViewGroup root, View view, Rect area) {
        root.offsetDescendantRectToMyCoords(view, area);
        int first = drawn.getPixel(area.left, area.top);
        for (int x = area.left; x < area.right; x++) {
            for (int y = area.top; y < area.bottom; y++) {
                if (drawn.getPixel(x, y) != first) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The change ratio shown in row {@code index} of the constituents. */
    private static double ratio(ConstituentFrame frame, int index) {
        return Double.parseDouble(value(frame, index).replace("%", ""));
    }

    /** The value column of row {@code index}: the change ratio, or on the Turnover tab the turnover. */
    private static String value(ConstituentFrame frame, int index) {
        TextView shown = frame.getAdapter().getView(index, null, frame.getListView()).findViewById(R.id.tv_change_ratio);
        return shown.getText().toString();
    }

    /** Two taps of a finger on the middle of the view, 100 ms apart, as a double tap comes. */
    private static void doubleTap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (long when : new long[] {time, time + 100}) {
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                view.getRootView().dispatchTouchEvent(MotionEvent.obtain(when, when, action, at[0] + view.getWidth() / 2f,
                        at[1] + view.getHeight() / 2f, 0));
            }
        }
    }

    private static String text(Activity page, int id) {
        TextView view = page.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
