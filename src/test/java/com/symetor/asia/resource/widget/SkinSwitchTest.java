/*
 * Inflates a StockItemView into a real BaseActivity and checks that SkinManager.changeSkin
 * recolours its name text as it sits on the open screen. The asserted resources show the skin as a
 * suffix on colour names: "_blue" selects the _blue variant, and an empty suffix returns to the
 * default colour.
 */
package com.symetor.asia.resource.widget;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;
import com.symetor.asia.app.TestDevice;
import com.symetor.asia.base.component.BaseActivity;
import com.symetor.asia.base.skin.SkinManager;
import com.symetor.asia.resource.R;
import com.symetor.asia.resource.widget.stock.StockItemView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

/** The skin switch (the theme choice of the settings) recolours a skin-registered widget on the open screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SkinSwitchTest {

    @Before
    public void device() {
        // Prepared before any activity is built, as in the other tests of this app.
        TestDevice.prepare();
    }

    @Test
    public void switchingTheSkinRecoloursARegisteredView() {
        // setup takes the activity through create, start and resume, so it counts as the open
        // screen.
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        FrameLayout list = new FrameLayout(activity);
        activity.setContentView(list);
        // an index card as the home page's index list inflates it
        StockItemView card = (StockItemView) activity.getLayoutInflater().inflate(R.layout.resource_view_stock_item, list, false);
        // Attached to the content view so the card is part of the open screen when the skin
        // changes.
        list.addView(card);
        TextView name = card.findViewById(R.id.tv_stock_name);
        // Baseline colour before any switch, so the checks below show a real change and not a
        // colour that was already there.
        assertEquals(activity.getColor(R.color.resource_skin_color_text90_7a7f91), name.getCurrentTextColor());

        SkinManager.INSTANCE.changeSkin(activity, "_blue");
        assertEquals(activity.getColor(R.color.resource_skin_color_text90_7a7f91_blue), name.getCurrentTextColor());

        // The empty suffix restores the default skin, so the default colour is expected again and
        // later tests start from the default.
        SkinManager.INSTANCE.changeSkin(activity, "");
        assertEquals(activity.getColor(R.color.resource_skin_color_text90_7a7f91), name.getCurrentTextColor());
    }
}
