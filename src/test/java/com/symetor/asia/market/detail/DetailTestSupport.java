package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.order.RouteHelper;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.R;
import com.symetor.asia.market.stock.MarketStockActivity;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import ui.frame.BaseFrame;

/** Shared setup of the market-detail tests: the stand-in server at a fixed clock, the stock page's frames. */
public final class DetailTestSupport {

    private DetailTestSupport() {
    }

    /** The quote page of hk00700, opened as the lists open it and scrolled down to its bottom pages. */
    public static MarketStockActivity stockPage() throws InterruptedException {
        return stockPage("Harbour Tech Holdings", "00700", "010104");
    }

    /** The quote page of the HK security {@code code}, of type {@code type}, as {@link #stockPage()} opens it. */
    public static MarketStockActivity stockPage(String name, String code, String type) throws InterruptedException {
        RouteHelper.openStockPage(RuntimeEnvironment.getApplication(), "hk", name, code, type);
        Intent intent = TestDevice.started();
        assertEquals(MarketStockActivity.class.getName(), intent.getComponent().getClassName());
        MarketStockActivity page = Robolectric.buildActivity(MarketStockActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_stock_page);
        TestDevice.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return page.findViewById(R.id.tl_stock_viewpager_item) != null;
        });
        return page;
    }

    /** Selects the tab of the bottom page of class {@code frameClass} on the quote page; returns that page. */
    public static <F extends BaseFrame> F select(MarketStockActivity page, Class<F> frameClass) {
        int index = 0;
        while (!frameClass.isInstance(page.getPages().get(index))) {
            index++;
        }
        TabLayout tabs = page.findViewById(R.id.tl_stock_viewpager_item);
        tabs.getTabAt(index).select();
        F frame = frameClass.cast(page.getPages().get(index));
        // the pager slides to the page as the screen is drawn
        int[] at = new int[2];
        for (int frames = 0; frames < 50; frames++) {
            TestDevice.draw(tabs);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            frame.getContainer().getLocationInWindow(at);
            if (at[0] == 0) {
                break;
            }
        }
        return frame;
    }

    /** Whether the whole view shows on the screen: none of it lies past its page's or its window's edge. */
    public static boolean seen(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    /** Whether the whole view lies within the part of the screen that the area takes (e.g. a page's scrolling part). */
    public static boolean within(View view, View area) {
        int[] at = new int[2];
        int[] of = new int[2];
        view.getLocationInWindow(at);
        area.getLocationInWindow(of);
        return at[1] >= of[1] && at[1] + view.getHeight() <= of[1] + area.getHeight();
    }

    /**
     * A finger's swipe over the part of the view the screen shows, by half that part, dispatched from its
     * window's root; slow (a second a step), so the page follows the finger and does not fling. Direction 1
     * swipes up (toward the page's end), -1 down (back toward its top), as View.canScrollVertically counts.
     */
    public static void swipe(View view, int direction) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY() + direction * shown.height() / 4f;
        float by = direction * shown.height() / 20f;
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(0, step * 1000L, MotionEvent.ACTION_MOVE, x, y - by * step, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(0, 11000L, MotionEvent.ACTION_UP, x, y - by * 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
