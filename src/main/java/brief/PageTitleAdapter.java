/*
 * Uses each page view's tag, turned into a string, as the ViewPager page title. A view with no tag
 * gives the text null.
 */
package brief;

import android.view.View;

import androidx.annotation.Nullable;

import com.symetor.asia.market.widget.adapter.ViewPagerAdapter;

public final class PageTitleAdapter extends ViewPagerAdapter {
    @Override
    @Nullable
    public final CharSequence getPageTitle(int position) {
        return "" + ((View) this.pageViews.get(position)).getTag();
    }
}
