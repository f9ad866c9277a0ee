package com.symetor.asia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.information.realtime.RealTimeActivity;
import com.symetor.asia.information.realtime.RealTimeFragment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import realtime.RealtimeItem;
import standin.server.StandInServer;

/** Job 35: the real-time news page lists the server's news of its category. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RealTimeNewsTest {

    @Before
    public void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Test
    public void realTimePageListsTheCategorysNews() throws InterruptedException {
        // as the deep link "realTimeNews" (MarketPageRouter) opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RealTimeActivity.class)
                .putExtra("title", "Market").putExtra("category", "market");
        RealTimeActivity page = Robolectric.buildActivity(RealTimeActivity.class, intent).setup().get();
        RealTimeFragment news = (RealTimeFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fl_realtime_container);

        List<String> ids = new ArrayList<>();
        for (int i = 0; i < 250 && ids.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object item : news.multiTypeAdapter.getItems()) {
                if (item instanceof RealtimeItem) {
                    ids.add(((RealtimeItem) item).getId());
                    assertTrue(((RealtimeItem) item).getTitle(), !((RealtimeItem) item).getTitle().isEmpty());
                }
            }
            Thread.sleep(20);
        }
        // the stand-in's two "market" items, newest first
        assertEquals(List.of("N1001", "N1002"), ids);
    }
}
