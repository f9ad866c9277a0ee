package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import app.order.RouteHelper;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.R;
import com.symetor.asia.market.stock.MarketStockActivity;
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
        shadowOf(Looper.getMainLooper()).idle();
        return frameClass.cast(page.getPages().get(index));
    }
}
