package com.symetor.asia.information.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.information.R;
import com.symetor.asia.information.rumor.RumorNewsFragment;
import com.symetor.asia.market.detail.DetailTestSupport;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/**
 * Job 36: the commentary page's expert line-up lists the server's experts; one opens its commentary list, which shows its rows;
 * Market Rumours shows the server's rumours and pages to its end, again after a pull-to-refresh.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class CommentaryTest {

    @Before
    public void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Test
    public void expertLineupOpensTheExpertsCommentary() throws Exception {
        RuntimeEnvironment.getApplication();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommentFragment page = new CommentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        page.requireView().findViewById(R.id.rb_expert_lineup).performClick();
        assertTrue(TestDevice.until(() -> lineup(page) != null && lineup(page).getChildCount() == 2));
        RecyclerView lineup = lineup(page);
        TextView first = lineup.getChildAt(0).findViewById(R.id.tv_expert);
        assertEquals("Strategy", first.getText().toString());

        first.performClick();
        Intent intent = TestDevice.started();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        RecyclerView list = comments.findViewById(R.id.rv_comment);
        List<String> titles = new ArrayList<>();
        assertTrue("no rows laid out", TestDevice.until(() -> !rows(list, titles).isEmpty()));
        // content.json's one "strategy" commentary
        assertEquals(List.of("Strategy: hold both tech and banks / Analyst Lee"), titles);
        assertEquals("Strategy", ((TextView) comments.findViewById(R.id.tv_category_name)).getText().toString());

        // Market Rumours, opened once: its rows show without a pull-to-refresh
        RumorNewsFragment rumours = new RumorNewsFragment();
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, rumours).commitNow();
        RecyclerView rumourList = rumours.requireView().findViewById(R.id.rv_list);
        assertTrue("no rumours laid out", TestDevice.until(() -> !rows(rumourList, titles).isEmpty()));
        assertEquals("Talk of a higher payout at Eastern Industrial Bank / Market Talk", titles.get(0));
        // scrolled down, it pages (40, then 10 at a time) to the oldest of content.json's 52 rumours, and again after a
        // pull-to-refresh
        assertTrue("rumours shown: " + rumours.adapter.getItems().size(), pagedToEnd(rumours, rumourList, titles));
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(rumours.requireView().findViewById(R.id.srl_refresh))).onRefresh();
        assertTrue(TestDevice.until(() -> rumours.adapter.getItems().size() == 40));
        assertTrue("rumours shown after a refresh: " + rumours.adapter.getItems().size(),
                pagedToEnd(rumours, rumourList, titles));

        // the News tab's page strip (Commentary, Market Rumours, ...) reads in the White skin and in the Blue
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestDevice.tap(main.findViewById(com.symetor.asia.app.R.id.radio_button_navi_information_page));
        assertTrue(TestDevice.until(() -> main.findViewById(R.id.tl_information_indicator) != null));
        assertTrue("the News strip reads", TestDevice.tabsRead(main.findViewById(R.id.tl_information_indicator)));
        // Commentary's two labels read on their group's fill, checked or not, in the Blue skin and in the White (its tab
        // shows only its start at the strip's end)
        TestDevice.tap(((TabLayout) main.findViewById(R.id.tl_information_indicator)).getTabAt(3).view, 0.1f, 0.5f);
        View group = main.findViewById(R.id.ll_top_comment_layout);
        assertTrue(TestDevice.until(() -> { TestDevice.draw(group); return DetailTestSupport.seen(group); }));
        for (String skin : new String[] {"_blue", ""}) {
            SkinManager.INSTANCE.changeSkin(main, skin);
            for (int checked : new int[] {R.id.rb_expert_lineup, R.id.rb_newest_news}) {
                TestDevice.tap(main.findViewById(checked));
                TestDevice.draw(group);
                assertTrue(skin + " labels read", TestDevice.reads(group, main.findViewById(R.id.rb_newest_news))
                        && TestDevice.reads(group, main.findViewById(R.id.rb_expert_lineup)));
            }
        }
    }

    private static boolean pagedToEnd(RumorNewsFragment rumours, RecyclerView list, List<String> titles)
            throws InterruptedException {
        return TestDevice.until(() -> {
            list.scrollBy(0, 2000);
            return rows(list, titles).contains("Market talk 3052 / Market Talk") && rumours.adapter.getItems().size() == 52;
        });
    }

    /** The rows the list has laid out, as "title / signal", put in {@code titles}. */
    private static List<String> rows(RecyclerView list, List<String> titles) {
        titles.clear();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.tv_title) != null) { // the load-more footer has none
                titles.add(((TextView) row.findViewById(R.id.tv_title)).getText()
                        + " / " + ((TextView) row.findViewById(R.id.tv_signal)).getText());
            }
        }
        return titles;
    }

    private static RecyclerView lineup(CommentFragment page) {
        return page.requireView().findViewById(R.id.rv_expert_lineup);
    }
}
