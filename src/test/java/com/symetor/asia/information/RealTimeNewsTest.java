package com.symetor.asia.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.dialog.BottomListDialog;
import cn.belnorex.ui.core.FailedLoadingEmptyLayout;
import com.google.android.material.tabs.TabLayout;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.home.controller.HomeTabFragment;
import com.symetor.asia.information.controller.InformationTabFragment;
import com.symetor.asia.information.daily.DailyChildTabFragment;
import com.symetor.asia.information.daily.DailyInfoFragment;
import com.symetor.asia.information.realtime.RealTimeActivity;
import com.symetor.asia.information.realtime.RealTimeFragment;
import com.symetor.asia.resource.widget.horizontalscrollview.CenterScaleIndicator;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import standin.server.StandInServer;

/**
 * Job 35: the home news card's "More Details" opens the real-time news page, which lists the server's news of
 * its category; the News tab shows each of its pages, walked through in order, and its 7×24 list pages to older items.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "h1600dp") // a tall screen: the home page's news card is laid out
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealTimeNewsTest {

    @Before
    public void device() {
        TestDevice.prepare();
        StandInServer.start(StandInServer.DEFAULT_PORT);
    }

    @Test
    public void realTimePageListsTheCategorysNews() throws InterruptedException, IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a new user's home news card (no watchlist: the market's real-time news), once it lists its news
        View[] more = new View[1];
        assertTrue("no news card", TestDevice.until(() -> (more[0] = seeMore(main)) != null));
        more[0].performClick();
        Intent intent = TestDevice.started();
        assertNotNull("More Details opened nothing", intent);
        assertEquals(RealTimeActivity.class.getName(), intent.getComponent().getClassName());
        RealTimeActivity page = Robolectric.buildActivity(RealTimeActivity.class, intent).setup().get();
        RecyclerView realtime = page.findViewById(R.id.rv_list);
        List<String> titles = new ArrayList<>();
        // the stand-in's two "market" items, newest first, as the list shows them
        TestDevice.until(() -> shown(realtime, titles).size() == 2);
        assertEquals(List.of("Harbour Tech quarterly revenue up 9 per cent", "Bank shares firm in the afternoon"), titles);

        // the News tab: its tab strip and pager show, and each page is selected in turn
        ((RadioButton) main.findViewById(com.symetor.asia.app.R.id.radio_button_navi_information_page)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        InformationTabFragment tab = (InformationTabFragment) fragment(main, InformationTabFragment.class);
        TabLayout strip = tab.requireView().findViewById(R.id.tl_information_indicator);
        ViewPager pager = tab.requireView().findViewById(R.id.vp_information);
        assertTrue("tab strip " + strip.getHeight() + " px, pages " + pager.getHeight() + " px",
                strip.getHeight() > 0 && pager.getHeight() > 0);
        // the real-time page, not yet shown, keeps its category selector's own word until its categories load
        TextView category = fragment(tab.getChildFragmentManager(), RealTimeFragment.class).requireView()
                .findViewById(R.id.cb_category_selector);
        assertEquals("All", category.getText().toString());
        for (int i = 0; i < tab.tabList().size(); i++) {
            strip.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertEquals(i, pager.getCurrentItem());
            if (tab.tabList().get(i).getSecond() instanceof DailyInfoFragment) {
                // 7×24, "all": scrolled to its end, the list pages to the oldest of content.json's 45 flash items
                DailyChildTabFragment all = (DailyChildTabFragment) fragment(
                        tab.tabList().get(i).getSecond().getChildFragmentManager(), DailyChildTabFragment.class);
                assertEquals("all", all.type);
                RecyclerView flash = all.requireView().findViewById(R.id.rv_daily_list);
                Set<String> seen = new LinkedHashSet<>();
                boolean paged = TestDevice.until(() -> {
                    shown(flash, seen);
                    flash.scrollBy(0, 600);
                    return seen.contains("Flash bulletin 4045");
                });
                assertTrue(seen.size() + " items seen", paged);
                assertEquals("Harbour Tech buys back 100,000 shares", seen.iterator().next());
                assertEquals(45, seen.size());
                assertEquals(45, all.multiTypeAdapter.getItems().size());
                // an item's share, drawn once and tapped by a finger, draws its card to a picture and hands it over
                // through the app's FileProvider
                flash.scrollToPosition(0);
                TestDevice.until(() -> flash.getChildAt(0).findViewById(R.id.iv_share) != null);
                TestDevice.draw(main.getWindow().getDecorView());
                View share = flash.getChildAt(0).findViewById(R.id.iv_share);
                assertTrue("share " + share.getWidth() + " x " + share.getHeight() + " px", share.getWidth() > 0 && share.getHeight() > 0);
                TestDevice.tap(share);
                Intent sent = TestDevice.started();
                assertEquals("image/*", sent.getType());
                Uri stream = sent.getParcelableExtra(Intent.EXTRA_STREAM);
                assertEquals("content", stream.getScheme());
                // the picture shows the card: mostly light page, with dark text on it
                Bitmap picture;
                try (InputStream in = main.getContentResolver().openInputStream(stream)) {
                    picture = BitmapFactory.decodeStream(in);
                }
                int[] pixels = new int[picture.getWidth() * picture.getHeight()];
                picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
                long light = Arrays.stream(pixels).filter(p -> Color.luminance(p) > 0.8f).count();
                long dark = Arrays.stream(pixels).filter(p -> Color.luminance(p) < 0.4f).count();
                assertTrue(light + " light, " + dark + " dark of " + pixels.length + " pixels", light > pixels.length / 2 && dark > 0);
                // its day and month lines show text: the card laid out as drawn (title and the two date lines
                // last, counted from the picture's bottom) has dark ink in each of those lines
                View card = View.inflate(main, R.layout.information_daily_share_layout, null);
                ((TextView) card.findViewById(R.id.tv_title)).setText(seen.iterator().next());
                card.measure(View.MeasureSpec.makeMeasureSpec(picture.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
                for (int id : new int[] {R.id.tv_day, R.id.tv_year_and_month}) {
                    View line = card.findViewById(id);
                    int from = picture.getHeight() - card.getHeight() + line.getTop();
                    int to = picture.getHeight() - card.getHeight() + line.getBottom();
                    long ink = Arrays.stream(pixels, from * picture.getWidth(), to * picture.getWidth())
                            .filter(p -> Color.luminance(p) < 0.4f).count();
                    assertTrue(main.getResources().getResourceEntryName(id) + " is blank", ink > 0);
                }
            } else if (tab.tabList().get(i).getSecond() instanceof RealTimeFragment) {
                // its category list, drawn once: a finger on a row, the picked one (the first, Latest) as well,
                // picks it and closes the list
                RealTimeFragment realTime = (RealTimeFragment) tab.tabList().get(i).getSecond();
                assertTrue("no categories", TestDevice.until(() -> realTime.getNewsItems().size() == 2));
                for (String name : List.of("Latest", "Market")) {
                    BottomListDialog<?> list = pick(category, realTime, name);
                    assertFalse(name + " left the list open", list.dialog.isShowing());
                    assertEquals(name, category.getText().toString());
                }
            }
        }
    }

    /**
     * 7×24 at a phone's size, White → Blue → White: in each skin its category chips (the picked one and the others)
     * and its cards' title and content read on what the screen draws behind them, the cards made under the
     * other skin as well.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void dailyReadsAfterASkinSwitch() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DailyInfoFragment daily = openDaily(main);
        CenterScaleIndicator chips = daily.requireView().findViewById(R.id.csi_indicator);
        RecyclerView all = cards(daily, "all");

        SkinManager.INSTANCE.changeSkin(main, "_blue");
        reads("Blue", chips, all);
        // a finger on "HK Stocks" makes its cards under Blue; then back on "All"
        TestDevice.tap(chips.getTabView(1));
        RecyclerView hk = cards(daily, "ganggu");
        reads("Blue", chips, hk);
        TestDevice.tap(chips.getTabView(0));

        SkinManager.INSTANCE.changeSkin(main, "");
        reads("White", chips, all);
        TestDevice.tap(chips.getTabView(1));
        reads("White", chips, cards(daily, "ganggu"));
    }

    /**
     * 7×24 opened with no connection: its page shows the failed view, whose retry, tapped by a finger once the
     * connection is back, lists the server's cards.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void dailyWithoutConnectionOffersARetry() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandInServer.start(StandInServer.DEFAULT_PORT).stop();
        DailyChildTabFragment all = (DailyChildTabFragment) fragment(openDaily(main).getChildFragmentManager(), DailyChildTabFragment.class);
        FailedLoadingEmptyLayout state = all.requireView().findViewById(R.id.failed_loading_empty_layout);
        boolean failed = TestDevice.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return state.getFailedView().getParent() == state;
        });
        assertTrue("no failed view: empty view " + (state.getEmptyView().getParent() == state ? "shown" : "not shown"), failed);

        StandInServer.start(StandInServer.DEFAULT_PORT);
        // the retry button takes no tap in the first 2 s after the page was made (bindReloadClick's interval, made as
        // the app starts), however long the start's animations ran on the test's clock: the finger comes after them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestDevice.draw(state);
        TestDevice.tap(state.getFailedView().findViewById(R.id.btn_retry));
        RecyclerView list = all.requireView().findViewById(R.id.rv_daily_list);
        assertTrue("retry listed no cards", TestDevice.until(() -> !shown(list, new ArrayList<>()).isEmpty()));
        assertEquals("Harbour Tech buys back 100,000 shares", shown(list, new ArrayList<>()).get(0));
    }

    /** The list of the 7×24 page of this type, once it shows its cards. */
    private static RecyclerView cards(DailyInfoFragment daily, String type) throws InterruptedException {
        RecyclerView[] list = new RecyclerView[1];
        for (Fragment f : daily.getChildFragmentManager().getFragments()) {
            if (f instanceof DailyChildTabFragment && type.equals(((DailyChildTabFragment) f).type)) {
                list[0] = f.requireView().findViewById(R.id.rv_daily_list);
            }
        }
        assertTrue(type + " shows no cards", TestDevice.until(() -> list[0].isShown() && !shown(list[0], new ArrayList<>()).isEmpty()));
        return list[0];
    }

    /**
     * The chips wholly on the screen, once their colour change (200 ms) has run, and the title and content of each
     * card wholly in the list, drawn on the screen, read on what lies behind them.
     */
    private static void reads(String skin, CenterScaleIndicator chips, RecyclerView cards) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CenterScaleIndicator.ANIMATION_DURATION));
        TestDevice.draw(cards);
        View screen = cards.getRootView();
        for (int i = 0; i < chips.getTabCount(); i++) {
            TextView chip = chips.getTabView(i);
            int[] at = new int[2];
            chip.getLocationInWindow(at);
            if (at[0] < 0 || at[0] + chip.getWidth() * chip.getScaleX() > screen.getWidth()) {
                continue; // a chip scrolled (or, picked and grown, standing) past the screen's edge
            }
            assertTrue(skin + ": chip " + chip.getText() + String.format(" #%06X", chip.getCurrentTextColor() & 0xFFFFFF),
                    TestDevice.reads(screen, chip));
        }
        for (int i = 0; i < cards.getChildCount() && cards.getChildAt(i).getBottom() <= cards.getHeight(); i++) {
            for (int id : new int[] {R.id.tv_title, R.id.tv_content}) {
                TextView text = cards.getChildAt(i).findViewById(id);
                if (text != null && text.isShown()) {
                    assertTrue(skin + ": " + text.getText() + String.format(" #%06X", text.getCurrentTextColor() & 0xFFFFFF),
                            TestDevice.reads(screen, text));
                }
            }
        }
    }

    /** A finger on the category selector, then, the list it opens drawn once, on the row that reads {@code name}. */
    private static BottomListDialog<?> pick(TextView selector, RealTimeFragment realTime, String name) {
        TestDevice.draw(selector);
        TestDevice.tap(selector);
        shadowOf(Looper.getMainLooper()).idle();
        BottomListDialog<?> list = realTime.getPagedNews();
        assertTrue("no category list", list != null && list.dialog.isShowing());
        View sheet = list.dialog.getWindow().getDecorView();
        TestDevice.draw(sheet);
        RecyclerView rows = sheet.findViewById(R.id.rv_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (name.equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                TestDevice.tap(rows.getChildAt(i));
                shadowOf(Looper.getMainLooper()).idle();
                return list;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The home news card's "More Details", once the card lists news; else null. */
    private static View seeMore(MainActivity main) {
        View home = fragment(main, HomeTabFragment.class).getView();
        RecyclerView card = home == null ? null : home.findViewById(com.symetor.asia.home.R.id.rv_information);
        return card == null || card.getChildCount() == 0 ? null
                : ((View) card.getParent().getParent()).findViewById(com.symetor.asia.home.R.id.tv_see_to_more);
    }

    private static Fragment fragment(MainActivity main, Class<?> type) {
        return fragment(main.getSupportFragmentManager(), type);
    }

    private static Fragment fragment(androidx.fragment.app.FragmentManager manager, Class<?> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /** The titles of the rows the list has laid out, added to {@code out}. */
    private static <C extends Collection<String>> C shown(RecyclerView list, C out) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets layout frames run
        if (out instanceof List) {
            out.clear();
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    /** A finger opens the Information tab's 7×24 page. */
    private static DailyInfoFragment openDaily(MainActivity main) throws InterruptedException {
        TestDevice.tap(main.findViewById(com.symetor.asia.app.R.id.radio_button_navi_information_page));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        InformationTabFragment tab = (InformationTabFragment) fragment(main, InformationTabFragment.class);
        TabLayout strip = tab.requireView().findViewById(R.id.tl_information_indicator);
        int page = 0;
        while (!(tab.tabList().get(page).getSecond() instanceof DailyInfoFragment)) {
            page++;
        }
        TestDevice.draw(strip);
        TestDevice.tap(strip.getTabAt(page).view);
        return (DailyInfoFragment) tab.tabList().get(page).getSecond();
    }
}
