package com.symetor.asia.home.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.symetor.asia.account.AccountTestBase;
import androidx.viewpager2.widget.ViewPager2;
import app.brief.data.ClickableLink;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.home.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import me.drakeet.multitype.MultiTypeAdapter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/**
 * Job 9: the home tab shows the server's index quotes, its latest instant news and its notice, and
 * the open-account card to a logged-in customer without a trading account.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1600dp") // a tall screen: the whole dashboard is laid out
public class HomeDashboardTest {
    private static final String NOTICE = "System maintenance early on Sunday";

    @Before
    public void device() {
        // before the HK open: every index stands at its previous close (instruments.json prevClose), change 0.00
        System.setProperty("standin.clock", "2026-12-17T09:00:00");
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Test
    public void homeTabShowsIndexQuotesAndInstantNews() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> quotes = new ArrayList<>();
        List<String> news = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<String> tips = new ArrayList<>();
        for (int i = 0; i < 250 && (quotes.isEmpty() || news.isEmpty() || !tips.contains(NOTICE)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets layout frames run
            View list = homeList(main);
            quotes.clear();
            news.clear();
            names.clear();
            tips.clear();
            if (list != null) {
                tips(list, tips);
                texts(list, R.id.tv_quote, quotes);
                texts(list, R.id.tv_title, news);
                texts(list, R.id.tv_name, names);
            }
            Thread.sleep(20);
        }
        // the card's page of HK Composite Index (instruments.json hkHSI): its previous close, unchanged
        assertTrue(names.toString(), names.contains("HK Composite Index"));
        assertTrue(quotes.toString(), quotes.contains("20803.57  0.00"));
        // the instant-news row (above the information card): the newest realtime item of content.json, N1001
        assertEquals("Harbour Tech quarterly revenue up 9 per cent", news.get(0));
        // the top tips' carousel: the two markets' close tips, then content.json's lasting notice M1
        assertTrue(tips.toString(), tips.contains(NOTICE));

        // a bank customer without a trading account (demo03) logs in: the open-account card shows
        AccountTestBase.login("demo03", "Passw0rd#", null);
        List<String> card = new ArrayList<>();
        for (int i = 0; i < 250 && card.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            texts(homeList(main), R.id.tv_open_account, card);
            Thread.sleep(20);
        }
        assertEquals(Collections.singletonList(main.getString(R.string.resource_open_account_tip)), card);
    }

    private static View homeList(MainActivity main) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof HomeTabFragment && tab.getView() != null) {
                return tab.getView().findViewById(R.id.rv_home_list);
            }
        }
        return null;
    }

    /** The entries of the top tips' carousel (it shows one at a time). */
    private static void tips(View view, List<String> out) {
        if (view instanceof ViewPager2 && view.getId() == R.id.vp_top_tips) {
            for (Object entry : ((MultiTypeAdapter) ((ViewPager2) view).getAdapter()).getItems()) {
                out.add(((ClickableLink) entry).getValue());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tips(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void texts(View view, int id, List<String> out) {
        if (view.getId() == id && view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }
}
