/*
 * Drives a SuperTechniqueGraph under Robolectric with hand-built MotionEvents, then checks the
 * visible candle range held in its series and the long-press cursor state. Setup lays the chart
 * out at 1080 x 600, feeds it 200 candles and draws once, which puts the latest 70 in view. Each
 * test dispatches gestures through touch or pinch and asserts only after a draw, because the range
 * is read after drawing. The pixel-to-candle figures are derived from topRect's width, not the
 * view's width.
 */
package cn.belnorex.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import app.chart.KLineSeries;
import app.global.KLineGraph;
import cn.belnorex.graph.entity.KLineEntity;
import com.symetor.asia.app.TestDevice;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** Jobs 11 and 12: the K-line chart's touch rules, on the real SuperTechniqueGraph and real MotionEvents. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class KLineGestureTest {

    /**
     * The chart under test; every gesture is dispatched to it through dispatchTouchEvent.
     */
    private SuperTechniqueGraph chart;
    /**
     * The technique graph's series; its startIndex and endIndex give the first and last visible
     * candle.
     */
    private KLineSeries series;

    /** 200 daily candles in a 1080 x 600 chart; the first draw shows the latest 70 (130..199). */
    @Before
    public void chart() {
        TestDevice.prepare();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        chart = new SuperTechniqueGraph(activity, null);
        // The fixed 1080 x 600 size is the layout that all pixel-to-candle arithmetic in the tests
        // depends on.
        activity.setContentView(chart, new ViewGroup.LayoutParams(1080, 600));
        // Runs the pending layout pass, so the chart has a size before data arrives.
        shadowOf(Looper.getMainLooper()).idle();
        List<KLineEntity> candles = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            // The date "d" + i ties each candle to its index, which lets the long-press test tell
            // which candle was reported.
            candles.add(new KLineEntity(false, "d" + i, 11 + i % 7, 9 - i % 5 * 0.1, 10, 10.5, 0.5, 1000 + i, 0, 0, 0, "t" + i));
        }
        chart.updateData(0, candles);
        series = chart.getTechniqueGraph().series;
        // The first draw computes the range; without it, startIndex and endIndex would not yet be
        // 130 and 199.
        draw();
        assertEquals(130, series.startIndex);
        assertEquals(199, series.endIndex);
    }

    /** A drag to the right brings in older candles; pinching out shows fewer, pinching in more. */
    @Test
    public void dragAndPinchChangeTheVisibleRange() {
        float width = chart.getTechniqueGraph().topRect.width();
        // a 300px drag over 70 candles spread on the chart's width moves back (int) (300 / width * 70) candles
        int shift = (int) (300 / width * 70);
        long down = SystemClock.uptimeMillis();
        // All three events share one down time, so the chart sees them as a single drag.
        touch(down, MotionEvent.ACTION_DOWN, 400, 200);
        touch(down, MotionEvent.ACTION_MOVE, 700, 200);
        touch(down, MotionEvent.ACTION_UP, 700, 200);
        draw();
        assertEquals(130 - shift, series.startIndex);
        assertEquals(199 - shift, series.endIndex);

        // two fingers spread by 100px more: (int) (100 / width * visible) candles fewer on each side
        int start = series.startIndex;
        int end = series.endIndex;
        // With 70 visible and a width of 1000px, out = (int) (0.1 * 70) = 7, leaving 56 candles.
        int out = (int) (100 / width * (end - start + 1));
        // The fingers go down 200px apart, then move through spans of 200, 240 and 340 before
        // lifting.
        pinch(200, 240, 340);
        assertEquals(start + out, series.startIndex);
        assertEquals(end - out, series.endIndex);
        // and closing them by 100px widens the range by as many candles as 100px now holds
        int in = (int) (100 / width * (end - start + 1 - 2 * out));
        pinch(340, 300, 200);
        assertEquals(start + out - in, series.startIndex);
        assertEquals(end - out + in, series.endIndex);
    }

    /** A long press shows the cross-line on the touched candle and reports that candle; lifting clears it. */
    @Test
    public void longPressShowsTheCrossLineAtTheTouchedCandle() {
        KLineGraph graph = chart.getTechniqueGraph();
        List<Serializable> reported = new ArrayList<>();
        graph.setGraphMoveListener(reported::add);
        // One bar's width, since 70 candles fill topRect after the first draw.
        float barWidth = graph.topRect.width() / 70;
        float x = graph.topRect.left + barWidth * 20.5f; // the 21st visible candle: index 150

        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, 100);
        // Advancing the looper past the long-press timeout lets the chart's pending long-press
        // callback run while the finger stays down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        assertTrue(graph.longPressed);
        draw();
        assertEquals("d150", ((KLineEntity) reported.get(reported.size() - 1)).date);
        assertEquals(150, graph.mainRenderer.cursorIndex);
        assertTrue(graph.mainRenderer.cursorX > graph.topRect.left + barWidth * 20
                && graph.mainRenderer.cursorX < graph.topRect.left + barWidth * 21);
        // the range does not move under the cross-line
        assertEquals(130, series.startIndex);

        // The up event reuses the down time, so it ends the same press.
        touch(down, MotionEvent.ACTION_UP, x, 100);
        assertFalse(graph.longPressed);
        draw();
        // After the cross-line clears, the listener's last report is null, not a candle.
        assertEquals(null, reported.get(reported.size() - 1));
    }

    private void draw() {
        // Runs posted work first, so the draw sees the state the last gesture left.
        shadowOf(Looper.getMainLooper()).idle();
        // Draws into an off-screen bitmap the size of the view, which is enough to run the chart's
        // drawing and range code.
        chart.draw(new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(long downTime, int action, float x, float y) {
        // One pointer with meta state 0; obtain gives a pooled event, which recycle returns after
        // the synchronous dispatch.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        chart.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Two fingers around x 540 at the given distances apart: down, moves, up. */
    private void pinch(float... spans) {
        // Moves the looper clock on by a second, so the pinch's down time lies clearly after the
        // previous gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        long down = SystemClock.uptimeMillis();
        twoFingers(down, MotionEvent.ACTION_DOWN, 1, spans[0]);
        // The pointer index is shifted into the action, so this event adds finger 1 to finger 0.
        twoFingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, spans[0]);
        for (float span : spans) {
            // 16ms between moves gives each move its own later event time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            twoFingers(down, MotionEvent.ACTION_MOVE, 2, span);
        }
        // Finger 1 lifts first, then the UP for the last finger ends the gesture.
        twoFingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, spans[spans.length - 1]);
        twoFingers(down, MotionEvent.ACTION_UP, 1, spans[spans.length - 1]);
        draw();
    }

    private void twoFingers(long downTime, int action, int count, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Finger 0 sits span / 2 left of x 540 and finger 1 sits span / 2 right of it, so
            // their distance equals span; with count 1 only the left finger exists.
            coords[i].x = 540 + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = 200;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // Zero meta state, buttons, device, edge flags and flags, with a precision of 1 on both
        // axes.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        chart.dispatchTouchEvent(event);
        event.recycle();
    }
}
