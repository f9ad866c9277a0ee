package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.util.CommonUtils;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.brief.view.CompanyExecutiveActivity;
import com.symetor.asia.market.detail.brief.view.StockDividendActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 14: a company's F10 brief screens (executives, dividends) opened by their routes for hk00700. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CompanyBriefTest {

    @BeforeClass
    public static void server() {
        DetailTestSupport.startServer();
    }

    @Before
    public void device() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        cn.belnorex.logger.Logs.facade.addSinks(new cn.belnorex.logger.LogSink() {
            public boolean isLoggable(int l, String t) { return true; }
            public void write(int l, String t, StackTraceElement[] st, String m, Throwable e) {
                System.out.println("LOG " + m); if (e != null) e.printStackTrace(System.out); }
        });
        TestDevice.prepare();
    }

    @Test
    public void executivesAndDividendsShowTheServersRows() throws InterruptedException {
        RuntimeEnvironment.getApplication(); // the app starts (and sets up its router)
        // as the brief page's "more" links open them (SecurityNavListener 0, OwnershipNavListener 1)
        CommonUtils.Companion.navigateTo("/market/CompanyExecutiveActivity", "hk", "00700", "Harbour Tech Holdings");
        Intent intent = TestDevice.started();
        assertEquals(CompanyExecutiveActivity.class.getName(), intent.getComponent().getClassName());
        CompanyExecutiveActivity executives = Robolectric.buildActivity(CompanyExecutiveActivity.class, intent).setup().get();
        // instruments.json hk00700 "executives", in the reader's language
        DetailTestSupport.until(() -> false);
        System.out.println("DBG items=" + executives.adapter.items + " children=" + executives.recyclerView.getChildCount() + " w=" + executives.recyclerView.getWidth()+" h="+executives.recyclerView.getHeight());
        assertTrue(DetailTestSupport.until(() -> texts(executives.recyclerView, R.id.tv_title).size() == 3));
        assertEquals(List.of("Lam Ka Ming", "Chan Wai Yee", "Wong Siu Fung"), texts(executives.recyclerView, R.id.tv_title));
        assertEquals("Chief Financial Officer", texts(executives.recyclerView, R.id.position).get(1));

        CommonUtils.Companion.navigateTo("/market/StockDividendActivity", "hk", "00700", "Harbour Tech Holdings");
        intent = TestDevice.started();
        assertEquals(StockDividendActivity.class.getName(), intent.getComponent().getClassName());
        StockDividendActivity dividends = Robolectric.buildActivity(StockDividendActivity.class, intent).setup().get();
        // "dividends", newest first, dates as yyyy-MM-dd
        assertTrue(DetailTestSupport.until(() -> texts(dividends.recyclerView, R.id.tv_detail).size() == 3));
        assertEquals("2023 final dividend: HKD 3.40 per share", texts(dividends.recyclerView, R.id.tv_detail).get(0));
        assertEquals(List.of("2024-05-16", "2023-05-17", "2022-05-19"), texts(dividends.recyclerView, R.id.tv_expire_date));
        assertEquals("2024-05-31", texts(dividends.recyclerView, R.id.tv_payout_date).get(0));
    }

    /** The text of the view {@code id} in each shown row of the list. */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view instanceof TextView) {
                out.add(((TextView) view).getText().toString());
            }
        }
        return out;
    }
}
