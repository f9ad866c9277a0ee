package com.symetor.asia.resource.widget.horizontalscrollview;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.global.AnimatorUpdateDispatcher;

import theme.ThemeColors;

/**
 * A row of tabs in a horizontal scroll view. The selected tab's text takes the selected colour and
 * grows by {@link #SELECTED_SCALE}, and the row scrolls so that the selected tab sits in the
 * middle. Tabs come either from a bound ViewPager's page titles or from views the caller builds
 * (a TextView, or a layout holding one).
 *
 * A colour set on the indicator recolours the tabs that already exist. Until a caller sets one, the
 * selected colour is the current skin's primary text.
 */
public class CenterScaleIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** Length of the colour and scale change when the selection moves, in milliseconds. */
    public static final int ANIMATION_DURATION = 200;

    /** Scale of the selected tab's text. */
    public static final float SELECTED_SCALE = 1.15f;

    /** Holds the tabs, one child per tab, in order. */
    public final LinearLayout tabContainer;

    /** Index of the selected tab. */
    public int selectedIndex;

    @Nullable
    private Integer selectedTextColor;
    private int unselectedTextColor = Color.GRAY;
    private final float tabTextSize;
    private final int tabPadding;
    @Nullable
    private ViewPager viewPager;

    public CenterScaleIndicator(Context context) {
        this(context, null);
    }

    public CenterScaleIndicator(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterScaleIndicator(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Tabs given with a weight share the full width when they fit.
        setFillViewport(true);
        tabTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources().getDisplayMetrics());
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public int getSelectedTextColor() {
        return selectedTextColor != null ? selectedTextColor : ContextCompat.getColor(getContext(), ThemeColors.getTextColorPrimary());
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabStyle(selectedIndex);
    }

    public int getUnselectedTextColor() {
        return unselectedTextColor;
    }

    public void setUnselectedTextColor(int color) {
        unselectedTextColor = color;
        updateTabStyle(selectedIndex);
    }

    /** Text size of the tabs, in pixels. */
    public float getTabTextSize() {
        return tabTextSize;
    }

    public int getTabCount() {
        return tabContainer.getChildCount();
    }

    public int getCurrentIndex() {
        return selectedIndex;
    }

    /** The text of the tab at index: the tab itself or the first TextView inside it; null if none. */
    @Nullable
    public TextView getTabView(int index) {
        return findTextView(tabContainer.getChildAt(index));
    }

    @Nullable
    public TextView getTabTextView(int index) {
        return getTabView(index);
    }

    /**
     * Replaces the tabs with the given views, which keep their own click listeners, and selects
     * the first one.
     */
    public void setTitles(View[] views) {
        tabContainer.removeAllViews();
        for (View view : views) {
            if (view != null) {
                tabContainer.addView(view);
            }
        }
        selectedIndex = 0;
        updateTabStyle(selectedIndex);
    }

    public void setTabViews(View[] views) {
        setTitles(views);
    }

    /**
     * Builds one tab per page title of the pager's adapter, follows the pager's page changes, and
     * selects its current page. A click on a tab turns the pager to that page.
     */
    public void bindViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        tabContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
            tab.setTextColor(unselectedTextColor);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(this);
        selectedIndex = Math.max(0, Math.min(pager.getCurrentItem(), count - 1));
        updateTabStyle(selectedIndex);
        scrollToTab(selectedIndex, false);
    }

    /**
     * Moves the selection to index, animating the colour and scale of the tabs that change, and
     * scrolls that tab to the middle. An index with no tab is ignored.
     */
    public void selectTab(int index) {
        if (index < 0 || index >= getTabCount()) {
            return;
        }
        int previous = selectedIndex;
        selectedIndex = index;
        if (previous != index) {
            animateTab(getTabView(previous), getSelectedTextColor(), unselectedTextColor, 1f);
            animateTab(getTabView(index), unselectedTextColor, getSelectedTextColor(), SELECTED_SCALE);
        } else {
            updateTabStyle(index);
        }
        scrollToTab(index, true);
    }

    /** Sets every tab's colour and scale at once, with the tab at index as the selected one. */
    public void updateTabStyle(int index) {
        int count = getTabCount();
        for (int i = 0; i < count; i++) {
            TextView text = getTabView(i);
            if (text != null) {
                boolean selected = i == index;
                text.setTextColor(selected ? getSelectedTextColor() : unselectedTextColor);
                text.setScaleX(selected ? SELECTED_SCALE : 1f);
                text.setScaleY(selected ? SELECTED_SCALE : 1f);
            }
        }
    }

    public void updateTabColors(int index) {
        updateTabStyle(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void animateTab(@Nullable TextView text, int fromColor, int toColor, float scale) {
        if (text == null) {
            return;
        }
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), fromColor, toColor);
        colorAnimator.setDuration(ANIMATION_DURATION);
        colorAnimator.addUpdateListener(new AnimatorUpdateDispatcher(text, 3));
        colorAnimator.start();
        text.animate().scaleX(scale).scaleY(scale).setDuration(ANIMATION_DURATION).start();
    }

    private void scrollToTab(int index, boolean smooth) {
        final View tab = tabContainer.getChildAt(index);
        if (tab == null) {
            return;
        }
        // Before the first layout the tab has no position yet, so the scroll waits for it.
        post(() -> {
            int x = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
            if (smooth) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        });
    }

    @Nullable
    private static TextView findTextView(@Nullable View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
