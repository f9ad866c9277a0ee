package com.symetor.asia.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import com.symetor.asia.market.stock.TechniqueIndicatorSettingActivity;
import com.symetor.asia.market.stock.TechniqueMarkActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 12: the landscape chart, opened as the stock page's chart opens it, shows the stock and draws its day K-line, and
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
        RouteHelper.openLandscapeTechnique("hk", "Harbour Tech Holdings", "00700", "010104", 0);
        LandscapeTechniqueActivity chart = Robolectric.buildActivity(LandscapeTechniqueActivity.class, TestDevice.started())
                .setup().get();
        // the name it was opened with (the quote's title holds no "(code)"), and the held daily bars, drawn
        TextView name = chart.findViewById(R.id.tv_stock_name);
        assertTrue(TestDevice.until(() -> chart.stockDetail != null && chart.graphLayout.getCurrentData() != null));
        assertEquals("Harbour Tech Holdings", name.getText().toString());
        View screen = chart.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // a tap on the lower indicator's maximize icon opens the mark signals' screen, which shows the same name
        KLineGraph graph = chart.graphLayout.techniqueGraph.getTechniqueGraph();
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            graph.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    graph.bottomMaximizeTouchRect.centerX(), graph.bottomMaximizeTouchRect.centerY(), 0));
        }
        TechniqueMarkActivity marks = Robolectric.buildActivity(TechniqueMarkActivity.class, TestDevice.started()).setup().get();
        assertEquals("Harbour Tech Holdings", ((TextView) marks.findViewById(R.id.tv_stock_name)).getText().toString());

        TechniqueIndicatorSettingActivity page = open();
        ((RadioButton) page.findViewById(R.id.rb_macd)).performClick();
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
