/*
 * Opens the broker-holding screen for hk00700 by an ARouter route and checks its first broker row.
 * It then sends a failure straight to BrokerHoldingRatioConsumer and checks that the failed view
 * shows and clears after a reload. Last, it clicks that broker's row and checks the newest day on
 * the detail screen. Each screen is built from the intent that TestDevice.started() returns, so
 * each navigation must happen before the started() call that reads it.
 */
package com.symetor.asia.market.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import com.alibaba.android.arouter.launcher.ARouter;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.market.MarketTestSupport;
import com.symetor.asia.market.R;
import com.symetor.asia.market.detail.broker.BrokerHoldingDetailActivity;
import com.symetor.asia.market.detail.broker.BrokerHoldingRatioActivity;
import com.symetor.asia.market.detail.broker.BrokerHoldingRatioConsumer;
import com.symetor.asia.network.model.market.SecurityBasicInfo;
import com.symetor.asia.network.transformer.ResponseDataNullException;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/** Job 16: the brokers holding hk00700 (by route), then one broker's daily holdings opened from its row. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BrokerHoldingTest extends MarketTestSupport {

    @Test
    public void brokerListAndOneBrokersHoldingsFromTheServer() throws InterruptedException {
        // With LazyApplication ON, the application is created only on this call, so it has to come
        // before the route is built.
        RuntimeEnvironment.getApplication(); // the app starts (ARouter)
        // The security travels as a serializable extra under "stock_param".
        ARouter.getInstance().build("/market/BrokerHoldingRatioActivity")
                .withSerializable("stock_param", new SecurityBasicInfo("00700", "hk", "010104", "Harbour Tech Holdings"))
                .navigation();
        // The launched intent is taken back here, and the activity is built from it by hand with
        // Robolectric.
        Intent intent = TestDevice.started();
        BrokerHoldingRatioActivity ratios = Robolectric.buildActivity(BrokerHoldingRatioActivity.class, intent).setup().get();
        ListView brokers = ratios.findViewById(R.id.lv_list_view);
        // instruments.json hk00700 "brokerHoldings": 4 brokers; Peak Capital's 820,400,000 shares are 8.82% of the issue
        assertTrue(TestDevice.until(() -> brokers.getAdapter().getCount() == 4));
        // A null convert view makes the adapter inflate a fresh row instead of reusing a shown
        // child.
        View first = brokers.getAdapter().getView(0, null, brokers);
        // The ratio agrees with the share count: 820,400,000 out of 9,300,000,000 is 0.0882, which
        // shows as 8.82%.
        assertEquals("Peak Capital 8.82% 820,400,000",
                text(first, R.id.tv_title) + " " + text(first, R.id.tv_ratio) + " " + text(first, R.id.tv_amount));

        // A failure that carries no code (an answer without data) shows the failed view, whose reload asks again.
        FailedLoadingEmptyLayout status = ratios.findViewById(R.id.failed_loading_empty_layout);
        new BrokerHoldingRatioConsumer(ratios, 1).accept(new ResponseDataNullException());
        // Runs three seconds of main-looper work so that the consumer's posted UI changes take
        // effect before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(status.isFailedShowing());
        TestDevice.tap(status.getFailedView().findViewById(R.id.failed_or_empty_layout_failed_reload_view));
        // Both conditions must hold: the failed view is hidden and the loading view has been
        // detached, which shows that the reload's answer has arrived.
        assertTrue(TestDevice.until(() -> !status.isFailedShowing() && status.getLoadingView().getParent() == null));

        // The row built above carries the adapter's click handler, so clicking it opens the detail
        // screen.
        first.performClick();
        BrokerHoldingDetailActivity detail = Robolectric.buildActivity(BrokerHoldingDetailActivity.class,
                TestDevice.started()).setup().get();
        ListView days = detail.findViewById(R.id.lv_list_view);
        // 5 days, newest first, after the pinned header row: 06-13 +3,500,000 to 820,400,000 (8.82%)
        assertTrue(TestDevice.until(() -> detail.detailAdapter.getCount() == 6));
        // Index 0 is the pinned header, so the count of 6 means five days, and index 1 is the
        // newest day.
        View newest = detail.detailAdapter.getView(1, null, days);
        assertEquals("2024-06-13 820,400,000 +3,500,000 8.82%", text(newest, R.id.tv_time) + " "
                + text(newest, R.id.tv_amount) + " " + text(newest, R.id.buy_number) + " " + text(newest, R.id.tv_ratio));
    }

    /**
     * Throws if the view is missing or is not a TextView, which makes the test fail at that row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
