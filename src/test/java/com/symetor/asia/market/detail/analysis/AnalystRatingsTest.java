package com.symetor.asia.market.detail.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.symetor.asia.app.TestDevice;
import app.callback2.StockAnalysisFrame;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.DetailTestSupport;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/** Job 17: the analyst rating changes of hk00700 list the server's ratings (instruments.json "ratings"), and its analysis tab sums them up. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalystRatingsTest {

    @Before
    public void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Test
    public void ratingChangesListTheServersRatings() throws InterruptedException {
        // the extras the rating section's "more" (ClickDispatcher kind 3) and the deep link pass
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnalystRatingChangeActivity.class)
                .putExtra("marketCode", "hk").putExtra("stockCode", "00700")
                .putExtra("stockName", "Harbour Tech Holdings");
        AnalystRatingChangeActivity page = Robolectric.buildActivity(AnalystRatingChangeActivity.class, intent)
                .setup().get();
        ListView list = page.findViewById(R.id.lv_list_view);
        assertTrue(TestDevice.until(() -> page.adapter.getCount() > 0));
        // the screen drawn once: the rows its list shows
        TestDevice.draw(page.getWindow().getDecorView());
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < list.getChildCount(); r++) {
            View row = list.getChildAt(r);
            rows.add(text(row, R.id.actv_research_title) + " " + text(row, R.id.tv_time) + " "
                    + text(row, R.id.tv_last_price) + "->" + text(row, R.id.tv_current_price) + " "
                    + text(row, R.id.tv_current_rating) + " " + text(row, R.id.price_difference));
        }
        // organisation, date, last -> current price, current rating, price change (none shown for a positive rating)
        assertEquals(List.of("Harbour Securities 2024-06-12 430.00->480.00 Buy ",
                "Pacific Research 2024-05-28 410.00->410.00 Neutral (0.00)"), rows);

        // the stock page's analysis tab (analysisinfo): the ratings in force in their last month, Buy (5) and Neutral (3)
        StockAnalysisFrame analysis = DetailTestSupport.select(DetailTestSupport.stockPage(), StockAnalysisFrame.class);
        TextView summary = analysis.getComprehensiveLayout().findViewById(R.id.rating_info);
        assertTrue(TestDevice.until(() -> summary.getText().length() > 0));
        assertEquals("Reports 2 Overall rating: Rating: Outperform 4.0", summary.getText().toString());
        // the tab drawn once: the summary lies within the part of the page that scrolls
        TestDevice.draw(summary);
        assertTrue(DetailTestSupport.within(summary, analysis.getScrollView()));
    }

    @Test
    public void historyRecordShowsTheLastMonthsRatings() throws InterruptedException {
        // hk00700's ratings held month by month, February to June 2024 (five months): the History Record tab, tapped,
        // sums up the last, June: Buy (5) and Neutral (3)
        StockAnalysisFrame analysis = DetailTestSupport.select(DetailTestSupport.stockPage(), StockAnalysisFrame.class);
        View history = analysis.getComprehensiveLayout().findViewById(R.id.history_rating_layout);
        TextView month = history.findViewById(R.id.rating_info);
        View tab = analysis.getComprehensiveLayout().findViewById(R.id.rb_history_record);
        assertTrue(TestDevice.until(() -> {
            TestDevice.draw(tab);
            return DetailTestSupport.seen(tab);
        }));
        TestDevice.tap(tab);
        assertTrue(TestDevice.until(() -> history.isShown()));
        assertTrue("the month's line is empty", TestDevice.until(() -> month.getText().length() > 0));
        assertEquals("Reports 2 Overall rating: Rating: Outperform 4.0", month.getText().toString());
    }

    /** The analysis answer is kept: hk00700's page opened again shows it as its analysis tab is built, before it asks. */
    @Test
    public void analysisOpenedAgainShowsTheKeptAnswer() throws InterruptedException {
        StockAnalysisFrame first = DetailTestSupport.select(DetailTestSupport.stockPage(), StockAnalysisFrame.class);
        TextView firstSummary = first.getComprehensiveLayout().findViewById(R.id.rating_info);
        assertTrue(TestDevice.until(() -> firstSummary.getText().length() > 0));
        StockAnalysisFrame again = null;
        for (Object page : DetailTestSupport.stockPage().getPages()) {
            if (page instanceof StockAnalysisFrame) {
                again = (StockAnalysisFrame) page;
            }
        }
        assertEquals("Reports 2 Overall rating: Rating: Outperform 4.0",
                ((TextView) again.getComprehensiveLayout().findViewById(R.id.rating_info)).getText().toString());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
