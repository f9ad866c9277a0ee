package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.news.InfoListDetailActivity;
import com.symetor.asia.market.detail.news.InfoListFrame;
import com.symetor.asia.market.detail.news.StockNewsList;
import com.symetor.asia.market.detail.news.StockNoticeList;
import com.symetor.asia.market.detail.news.StockReportList;
import com.symetor.asia.market.stock.MarketStockActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 18: hk00700's news, announcements and research reports (the quote page's bottom pages), and one
 * announcement opened in /market/InfoListDetailActivity, filled from the stand-in server (content.json).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StockInfoTest extends MarketTestSupport {

    @Test
    public void pagesListTheStocksNewsNoticesAndReportsAndANoticeOpens() throws InterruptedException {
        MarketStockActivity page = DetailTestSupport.stockPage();
        // content.json items naming hk00700, newest first; times are the clock (2024-06-14 09:00) less "ago" minutes
        StockNewsList news = DetailTestSupport.select(page, StockNewsList.class);
        assertTrue(TestDevice.until(() -> texts(news, R.id.tv_title).size() == 3));
        assertEquals(List.of("Harbour Tech buys back 100,000 shares", "Harbour Tech quarterly revenue up 9 per cent",
                "Strategy: hold both tech and banks"), texts(news, R.id.tv_title));
        assertEquals(List.of("2024-06-14 08:55", "2024-06-14 08:48", "2024-06-14 08:00"), texts(news, R.id.tv_time));
        assertEquals("Stand-in Flash", texts(news, R.id.tv_source).get(0));

        StockReportList reports = DetailTestSupport.select(page, StockReportList.class);
        assertTrue(TestDevice.until(() -> !texts(reports, R.id.tv_title).isEmpty()));
        assertEquals(List.of("Harbour Tech: cloud drives growth, keep Buy"), texts(reports, R.id.tv_title));
        // English texts: no "Only available in Simplified Chinese" under the list
        assertEquals(View.GONE, reports.getLangTipView().getVisibility());

        StockNoticeList notices = DetailTestSupport.select(page, StockNoticeList.class);
        assertTrue(TestDevice.until(() -> texts(notices, R.id.tv_title).size() == 2));
        assertEquals(List.of("Harbour Tech Holdings: date of board meeting",
                "Harbour Tech Holdings: next day disclosure return"), texts(notices, R.id.tv_title));
        assertEquals(List.of("2024-06-14 04:00", "2024-06-12 08:40"), texts(notices, R.id.tv_time));
        assertEquals(View.GONE, notices.getLangTipView().getVisibility());

        // the first announcement, opened by its route, shows its full text from newsdetail
        TestDevice.tap(notices.getRecyclerView().getChildAt(0));
        Intent intent = TestDevice.started();
        assertEquals(InfoListDetailActivity.class.getName(), intent.getComponent().getClassName());
        InfoListDetailActivity detail = Robolectric.buildActivity(InfoListDetailActivity.class, intent).setup().get();
        assertTrue(TestDevice.until(() -> detail.contentView.getText().length() > 0));
        assertEquals("The board will meet this month to consider and approve the annual results.",
                detail.contentView.getText().toString());
        assertEquals("Harbour Tech Holdings: date of board meeting", detail.headlineView.getText().toString());
        assertEquals("2024-06-14 04:00", detail.timeView.getText().toString());
        // the page drawn once: the text shows on it, within the part of the page that scrolls
        TestDevice.draw(detail.contentView);
        assertTrue(DetailTestSupport.seen(detail.contentView));
        assertTrue(DetailTestSupport.within(detail.contentView, detail.findViewById(R.id.scroll_view)));
    }

    /** The text of the view {@code id} in each shown row of the page's list. */
    private static List<String> texts(InfoListFrame frame, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < frame.getRecyclerView().getChildCount(); i++) {
            View view = frame.getRecyclerView().getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }
}
