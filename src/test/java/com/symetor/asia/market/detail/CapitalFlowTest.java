package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.market.capital.CapitalFlowPage;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.market.R;
import com.symetor.asia.market.widget.chart.BarGraph;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 16: hk00700's capital page (the quote page's capital tab) shows the server's money flow. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class CapitalFlowTest extends MarketTestSupport {

    @Test
    public void capitalPageShowsTheServersMoneyFlow() throws InterruptedException {
        CapitalFlowPage capital = DetailTestSupport.select(DetailTestSupport.stockPage(), CapitalFlowPage.class);
        TextView inflow = capital.todayCapitalFlowLayout.findViewById(R.id.tv_inflow_number);
        TextView outflow = capital.todayCapitalFlowLayout.findViewById(R.id.tv_outflow_number);
        TextView trend = capital.capitalFlowTrendLayout.findViewById(R.id.tv_capital_flow_trend_value);
        assertTrue(TestDevice.until(() -> inflow.getText().length() > 0));
        // instruments.json hk00700 "capital" in units of 10,000: in, out, the last minute's net flow, the trade time
        TextView time = capital.todayCapitalFlowLayout.findViewById(R.id.tv_today_capital_update_time);
        assertEquals("220,000.0 205,000.0 +15,000.0 Updated: 06-13 16:08:00",
                inflow.getText() + " " + outflow.getText() + " " + trend.getText() + " " + time.getText());
        // the sections' titles, which the layouts hold
        TextView today = capital.todayCapitalFlowLayout.findViewById(R.id.tv_today_capital);
        TextView trendTitle = capital.capitalFlowTrendLayout.findViewById(R.id.tv_capital_flow_trend);
        assertEquals("Today's Capital Flow | Capital Flow Trend", today.getText() + " | " + trendTitle.getText());
        // short selling is supported (instruments.json "230": 1) and no short position is of 0 shares: no holdings' hint
        View shortSell = capital.shortSellLayout;
        assertTrue(shortSell.isShown());
        assertFalse(shortSell.findViewById(R.id.tv_holding_shares_hint).isShown());
        // the page in its pager, drawn once: a finger's swipes up the page bring short selling's positions into sight
        RecyclerView positions = shortSell.findViewById(R.id.rv_short_selling_holding_list);
        TextView holdingTitle = shortSell.findViewById(R.id.short_selling_holding_title_layout);
        TestDevice.draw(capital.getScrollView());
        // the multi-day graph, drawn: a bar's value and a day under each of its four bars (3, 5, 10, 20 days),
        // each day's label in a colour that stands out from its button's fill
        List<String> drawn = new ArrayList<>();
        List<Integer> contrasts = new ArrayList<>();
        capital.multiBigOrderFlowLayout.barGraph.draw(new Canvas(Bitmap.createBitmap(1080, 600, Bitmap.Config.ARGB_8888)) {
            int fill;

            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                fill = paint.getColor();
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
                if (text.endsWith("Days")) {
                    contrasts.add(contrast(paint.getColor(), fill));
                }
            }
        });
        assertEquals("[32,600.0, 51,400.0, -20,800.0, 117,500.0, 3 Days, 5 Days, 10 Days, 20 Days]", drawn.toString());
        assertTrue("labels' contrast to their buttons " + contrasts, contrasts.stream().allMatch(contrast -> contrast > 120));
        for (int swipe = 0; swipe < 10 && !(DetailTestSupport.seen(holdingTitle) && positions.getChildCount() > 0
                && DetailTestSupport.seen(positions.getChildAt(0))); swipe++) {
            DetailTestSupport.swipe(capital.getScrollView(), 1);
        }
        TestDevice.draw(capital.getScrollView());
        assertTrue(DetailTestSupport.seen(holdingTitle));
        assertTrue(positions.getChildCount() > 0 && DetailTestSupport.seen(positions.getChildAt(0)));
        assertTrue(capital.getScrollView().getScrollY() > 0);
        // swipes down by finger scroll the page back to its first section, the trend (the outer list takes them only at its top)
        for (int swipe = 0; swipe < 10 && !DetailTestSupport.seen(trendTitle); swipe++) {
            DetailTestSupport.swipe(capital.getScrollView(), -1);
        }
        TestDevice.draw(capital.getScrollView());
        assertTrue(DetailTestSupport.seen(trendTitle));
        // the section drawn once, at the page's width and as high as it needs: its list shows the two short positions
        shortSell.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3840, View.MeasureSpec.AT_MOST));
        shortSell.layout(0, 0, 1080, shortSell.getMeasuredHeight());
        shortSell.draw(new Canvas(Bitmap.createBitmap(1080, shortSell.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(2, positions.getChildCount());
        // the positions' list lies under its title, Short Position
        assertTrue(positions.getTop() >= holdingTitle.getBottom());
        TextView date = positions.getChildAt(0).findViewById(R.id.tv_time);
        TextView shares = positions.getChildAt(0).findViewById(R.id.tv_shares);
        assertEquals("2024-06-07 12450000", date.getText() + " " + shares.getText());

        // 01398's multi-day answer lacks the 20-day rank (instruments.json): the graph has no day buttons, and each day's
        // label, drawn on the screen, lies whole within the graph, in a colour that stands out from the page behind it
        CapitalFlowPage bank = DetailTestSupport.select(DetailTestSupport.stockPage("Eastern Industrial Bank", "01398", "010104"),
                CapitalFlowPage.class);
        BarGraph graph = bank.multiBigOrderFlowLayout.barGraph;
        assertTrue(TestDevice.until(() -> !graph.data.isEmpty() && !bank.multiBigOrderFlowLayout.rankIndicator.isShown()));
        for (int swipe = 0; swipe < 10 && !DetailTestSupport.seen(graph); swipe++) {
            DetailTestSupport.swipe(bank.getScrollView(), 1);
        }
        TestDevice.draw(graph);
        List<String> labels = new ArrayList<>();
        View screen = graph.getRootView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (text.endsWith("Days")) {
                    Rect box = new Rect();
                    paint.getTextBounds(text, 0, text.length(), box);
                    box.offset(Math.round(x - paint.measureText(text) / 2), Math.round(y));
                    float[] middle = {box.exactCenterX(), box.exactCenterY()};
                    getMatrix().mapPoints(middle);
                    int behind = shot.getPixel((int) middle[0], (int) middle[1]);
                    labels.add(text + (getClipBounds().contains(box) ? "" : " cut") + (contrast(paint.getColor(), behind) > 120 ? "" : " unseen"));
                }
                super.drawText(text, x, y, paint);
            }
        });
        assertEquals(List.of("3 Days", "5 Days", "10 Days", "20 Days"), labels);
    }

    /** How far apart two colours are: the sum of their red, green and blue differences. */
    static int contrast(int ink, int behind) {
        return Math.abs(Color.red(ink) - Color.red(behind)) + Math.abs(Color.green(ink) - Color.green(behind))
                + Math.abs(Color.blue(ink) - Color.blue(behind));
    }
}
