package com.symetor.asia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import app.widget.AppLanguage;
import com.symetor.asia.account.AccountTestBase;
import com.symetor.asia.app.MainActivity;
import com.symetor.asia.home.controller.HomeTabFragment;
import com.symetor.asia.middleware.manager.AccountManager;
import com.symetor.asia.middleware.topsearches.TopSearchesViewModel;
import com.symetor.asia.mine.controller.TopSearchesSettingActivity;
import com.symetor.asia.middleware.core.IAccountProvider;
import com.symetor.asia.base.BaseApp;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.middleware.core.SettingType;
import com.symetor.asia.mine.controller.MessageReminderActivity;
import com.symetor.asia.mine.controller.SettingActivity;
import com.symetor.asia.mine.controller.SettingDetailActivity;
import java.util.Locale;
import com.symetor.asia.app.TestDevice;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import stock.colors.StockColorUtil;

/**
 * Job 43: settings → detail; the up/down colour, theme and language choices are stored and applied;
 * a logged-in customer's message reminders show their switches; "log out and clear data" ends the
 * login.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h780dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingTest {

    @Before
    public void device() {
        MineTestHelper.device();
    }

    /** Kotlin objects outlive a test in Robolectric's sandbox: put back what the choices changed. */
    @After
    public void restore() {
        StockColorUtil.greenUpRedDown = true;
        AppLanguage.setCurrentLocale(null);
        AppLanguage.setLocale(null);
    }

    /** Taps the row of a settings screen's list by a finger, the list laid out at the screen's size. */
    public static void pick(Activity detail, int choice) {
        RecyclerView choices = detail.findViewById(R.id.rv_setting_mine);
        View row = MineTestHelper.row(choices, detail.getString(choice));
        choices.requestLayout();
        TestDevice.draw(choices);
        TestDevice.tap(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clear Cache's dialog, opened by a finger: its message reads on its box as drawn (contrast 4.5:1 at least). */
    private static void clearCacheReads(Activity settings) {
        pick(settings, R.string.mine_setting_clear_cache);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestDevice.reads(dialog.findViewById(R.id.rcl_dialog_bg), dialog.findViewById(R.id.tv_msg)));
        dialog.dismiss();
    }

    @Test
    public void choicesAreStoredAndApplied() throws InterruptedException {
        IAccountProvider account = AccountTestBase.login("demo01", "Passw0rd!", null);
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.rv_setting_mine);

        // message reminders: the switches load, and no retry button shows
        MineTestHelper.row(list, settings.getString(R.string.mine_message_reminder)).performClick();
        Activity reminder = Robolectric.buildActivity(MessageReminderActivity.class, TestDevice.started()).setup().get();
        RecyclerView switches = reminder.findViewById(R.id.rv_message_reminder);
        TestDevice.until(() -> switches.getAdapter().getItemCount() > 0);
        View price = MineTestHelper.row(switches, reminder.getString(R.string.resource_price_reminder));
        // each switch is drawn at its own size, not across the row, and a tap still toggles it
        CompoundButton priceSwitch = price.findViewById(R.id.sb_setting);
        assertTrue(priceSwitch.getWidth() + " of " + price.getWidth(), priceSwitch.getWidth() < price.getWidth() / 4);
        boolean checked = priceSwitch.isChecked();
        priceSwitch.performClick();
        assertEquals(!checked, priceSwitch.isChecked());
        assertNull(reminder.findViewById(R.id.btn_retry));

        // top searches: the home card, turned off here, stays hidden on the home tab
        MineTestHelper.row(list, settings.getString(R.string.mine_hot_stock_setting)).performClick();
        Activity cards = Robolectric.buildActivity(TopSearchesSettingActivity.class, TestDevice.started()).setup().get();
        CompoundButton homeCard = MineTestHelper.row(cards.findViewById(R.id.rv_top_searches_setting),
                cards.getString(R.string.mine_top_searches_setting_home)).findViewById(R.id.sb_setting);
        assertTrue(homeCard.isChecked());
        TestDevice.tap(homeCard);
        assertTrue(TestDevice.until(() -> AccountManager.getInstance().getNormalStatus() == 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TopSearchesViewModel top = ViewModelProviders.of(main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeTabFragment).findFirst().get()).get(TopSearchesViewModel.class);
        assertTrue(TestDevice.until(() -> top.getTopSearchesLiveData().getValue() != null));
        ViewGroup homeCards = main.findViewById(com.symetor.asia.home.R.id.top_searches_container);
        assertEquals(View.GONE, homeCards.getChildAt(0).getVisibility());

        // up/down colour: default green-up; the settings row opens the detail screen, which switches to red-up
        MineTestHelper.row(list, settings.getString(R.string.mine_float_color_favor)).performClick();
        Intent colour = TestDevice.started();
        assertEquals(SettingDetailActivity.class.getName(), colour.getComponent().getClassName());
        assertEquals(SettingType.UP_DOWN_COLOR.ordinal(), colour.getIntExtra("SETTING_TYPE", -1));
        Activity detail = Robolectric.buildActivity(SettingDetailActivity.class, colour).setup().get();
        MineTestHelper.row(detail.findViewById(R.id.rv_setting_mine), detail.getString(R.string.mine_setting_red_up))
                .performClick();
        assertFalse(BaseApp.getPlainPrefs().getBoolean("IS_GREEN_UP_RED_DOWN", true));
        assertFalse(StockColorUtil.greenUpRedDown);

        // theme: white → blue by a finger; then on the home tab a shortcut's name (the grid's second) reads in
        // the Blue skin's text colour, and in the White skin's again once White is picked; in each skin Clear
        // Cache's dialog reads on its box
        MineTestHelper.row(list, settings.getString(R.string.mine_theme_color)).performClick();
        Intent theme = TestDevice.started();
        assertEquals(SettingType.THEME.ordinal(), theme.getIntExtra("SETTING_TYPE", -1));
        detail = Robolectric.buildActivity(SettingDetailActivity.class, theme).setup().get();
        pick(detail, R.string.mine_setting_theme_color_blue);
        assertEquals("_blue", BaseApp.getPlainPrefs().getString("SKIN_STYLE_KEY", ""));
        assertEquals("_blue", SkinManager.INSTANCE.getCurrentSkin());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestDevice.until(() -> home.findViewById(com.symetor.asia.home.R.id.rcv_nav_entrance) != null
                && ((RecyclerView) home.findViewById(com.symetor.asia.home.R.id.rcv_nav_entrance)).getChildCount() > 1));
        RecyclerView shortcuts = home.findViewById(com.symetor.asia.home.R.id.rcv_nav_entrance);
        TextView shortcut = shortcuts.getChildAt(1).findViewById(com.symetor.asia.home.R.id.tv_nav_title);
        assertEquals(home.getColor(R.color.resource_skin_color_text30_333544_blue), shortcut.getCurrentTextColor());
        clearCacheReads(settings);
        pick(detail, R.string.mine_setting_theme_color_white);
        assertEquals(home.getColor(R.color.resource_skin_color_text30_333544), shortcut.getCurrentTextColor());
        clearCacheReads(settings);

        // log out and clear data: the login ends, and the rows that need it (reminders, top searches) go
        int rows = list.getAdapter().getItemCount();
        MineTestHelper.row(list, settings.getString(R.string.mine_setting_logout_and_clear_data)).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rtv_right).performClick();
        TestDevice.until(() -> list.getAdapter().getItemCount() < rows);
        assertFalse(account.isLoggedIn());
        assertFalse(account.isCcbaLogin());
        assertEquals(rows - 2, list.getAdapter().getItemCount());

        // language: the detail screen's default type; it stays open on the language in use (English), and
        // choosing Traditional Chinese stores it and reopens the first-setting screen
        Intent language = new Intent(settings, SettingDetailActivity.class)
                .putExtra("SETTING_TYPE", SettingType.LANGUAGE.ordinal());
        detail = Robolectric.buildActivity(SettingDetailActivity.class, language).setup().get();
        assertFalse(detail.isFinishing());
        assertFalse(BaseApp.getPlainPrefs().contains(AppLanguage.KEY_LANGUAGE));
        MineTestHelper.row(detail.findViewById(R.id.rv_setting_mine),
                detail.getString(R.string.resource_language_traditional)).performClick();
        assertEquals("traditional", BaseApp.getPlainPrefs().getString(AppLanguage.KEY_LANGUAGE, null));
        assertEquals(Locale.TRADITIONAL_CHINESE, AppLanguage.getCachedLanguage());
        assertTrue(AppLanguage.isTraditionalChinese());
        assertEquals("com.symetor.asia.mine.controller.AppFirstSettingActivity",
                TestDevice.started().getComponent().getClassName());
    }
}
