package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import app.global.KLineGraph;
import app.order.RouteHelper;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.stock.LandscapeTechniqueActivity;
import com.symetor.asia.market.stock.MarketStockActivity;
import com.symetor.asia.market.stock.TechniqueIndicatorSettingActivity;
import com.symetor.asia.market.stock.TechniqueMarkActivity;
import com.symetor.asia.market.stock.TechniqueMarkSettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 12: the landscape chart, opened from the stock page after the close, shows the quote the page loaded; opened as the
 * stock page's chart opens it, it shows the stock and draws its day K-line, and
 * its indicator's maximize icon opens the mark signals' screen, which shows the stock too; an indicator's parameter
 * changed on the settings screen is kept and shown when the screen reopens.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TechniqueSettingTest extends MarketTestSupport {

    @Test
    public void landscapeChartDrawsAndAChangedMacdPeriodIsSavedAndShownAgain() throws InterruptedException {
        RuntimeEnvironment.getApplication(); // the app starts (ARouter)
        // after the close the stock page loads hk00700's quote, and the landscape chart opened from it shows that quote's
        // name (its title "Name(code)" up to the "("), code and price, which it reads from the cache
        System.setProperty("standin.clock", "2024-06-14T16:30:00");
        RouteHelper.openStockPage(RuntimeEnvironment.getApplication(), "hk", "Harbour Tech Holdings", "00700", "010104");
        MarketStockActivity stock = Robolectric.buildActivity(MarketStockActivity.class, TestDevice.started()).setup().get();
        TextView price = stock.findViewById(R.id.mstv_stock_current_price);
        assertTrue(TestDevice.until(() -> price.getText().length() > 0));
        RouteHelper.openLandscapeTechnique("hk", stock.getStockName(), "00700", "010104", stock.superGraphLayout.getCurrentGraphType());
        LandscapeTechniqueActivity closed = Robolectric.buildActivity(LandscapeTechniqueActivity.class, TestDevice.started())
                .setup().get();
        TestDevice.until(() -> closed.stockDetail != null);
        assertEquals("Harbour Tech Holdings 00700 " + price.getText(), text(closed, R.id.tv_stock_name) + " "
                + text(closed, R.id.tv_stock_code) + " " + text(closed, R.id.tv_price));

        // before the open: opened as the stock page's chart opens it, the quote's name and the held daily bars, drawn
        System.setProperty("standin.clock", CLOCK);
        RouteHelper.openLandscapeTechnique("hk", "Harbour Tech Holdings", "00700", "010104", 0);
        LandscapeTechniqueActivity chart = Robolectric.buildActivity(LandscapeTechniqueActivity.class, TestDevice.started())
                .setup().get();
        TextView name = chart.findViewById(R.id.tv_stock_name);
        assertTrue(TestDevice.until(() -> chart.stockDetail != null && chart.graphLayout.getCurrentData() != null));
        assertEquals("Harbour Tech Holdings", name.getText().toString());
        // the header names the volume and the turnover apart
        assertEquals("Volume Turnover", text(chart, R.id.actv_deal_liang_item).split(" ")[0] + " "
                + text(chart, R.id.actv_deal_item).split(" ")[0]);
        TestDevice.draw(chart.getWindow().getDecorView());
        // the K-line's adjustment switch shows its label, high enough for a finger
        TextView adjustment = chart.findViewById(R.id.tv_right_switch);
        assertTrue(adjustment.isShown() && adjustment.getHeight() > 0 && adjustment.getText().length() > 0);
        // a tap on the lower indicator's maximize icon opens the mark signals' screen, which shows the same name
        KLineGraph graph = chart.graphLayout.techniqueGraph.getTechniqueGraph();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            graph.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    graph.bottomMaximizeTouchRect.centerX(), graph.bottomMaximizeTouchRect.centerY(), 0));
        }
        TechniqueMarkActivity marks = Robolectric.buildActivity(TechniqueMarkActivity.class, TestDevice.started()).setup().get();
        assertEquals("Harbour Tech Holdings", ((TextView) marks.findViewById(R.id.tv_stock_name)).getText().toString());
        // its BOLL signals' settings explain each row by its own signal: the lower band's buy, then the upper band's sell
        ((RadioButton) marks.findViewById(R.id.rb_boll)).performClick();
        marks.findViewById(R.id.iv_mark_setting).performClick();
        Activity signals = Robolectric.buildActivity(TechniqueMarkSettingActivity.class,
                shadowOf(marks).getNextStartedActivity()).setup().get();
        ListView bollRows = signals.findViewById(R.id.lv_settings);
        bollRows.measure(0, 0);
        bollRows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < 2; i++) {
            View row = bollRows.getChildAt(i);
            assertEquals(i == 0 ? "Lower band buy: The price touched the lower Bollinger band, a possible buy signal."
                    : "Upper band sell: The price touched the upper Bollinger band, a possible sell signal.",
                    ((TextView) row.findViewById(R.id.tv_title)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_hint)).getText());
        }

        TechniqueIndicatorSettingActivity page = open();
        ((RadioButton) page.findViewById(R.id.rb_macd)).performClick();
        // the checked indicator tab looks unlike the others
        assertNotEquals(((TextView) page.findViewById(R.id.rb_ma)).getCurrentTextColor(),
                ((TextView) page.findViewById(R.id.rb_macd)).getCurrentTextColor());
        EditText dif = row(page, 0);
        assertEquals("12", dif.getText().toString());
        dif.setText("10");
        assertEquals(page.getString(R.string.market_save), ((TextView) page.findViewById(R.id.tv_save)).getText().toString());
        page.findViewById(R.id.tv_save).performClick();
        assertEquals(true, page.isFinishing());

        TechniqueIndicatorSettingActivity again = open();
        ((RadioButton) again.findViewById(R.id.rb_macd)).performClick();
        assertEquals("10", row(again, 0).getText().toString());
        assertEquals("26", row(again, 1).getText().toString());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** As the landscape chart's indicator entry opens it. */
    private static TechniqueIndicatorSettingActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TechniqueIndicatorSettingActivity.class);
        intent.putExtra("indicator", 0);
        return Robolectric.buildActivity(TechniqueIndicatorSettingActivity.class, intent).setup().get();
    }

    private static EditText row(TechniqueIndicatorSettingActivity page, int index) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = page.findViewById(R.id.lv_settings);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index).findViewById(R.id.et_value);
    }
}
