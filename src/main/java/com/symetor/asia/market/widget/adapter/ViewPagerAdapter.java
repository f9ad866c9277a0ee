/*
 * Pages a fixed list of prebuilt views in a ViewPager. The list is copied once when the adapter is
 * built. instantiateItem adds the view at a position to the container and returns that same view
 * as the page key, and destroyItem removes it again, so isViewFromObject can match by identity.
 */
package com.symetor.asia.market.widget.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    public final ArrayList<View> pageViews = new ArrayList<View>();

    public ViewPagerAdapter() {
        // The no-argument form starts with no pages, so getCount is zero.
        this(Collections.<View>emptyList());
    }

    public ViewPagerAdapter(List<View> entranceView) {
        pageViews.addAll(entranceView);
    }

    @Override
    public final int getCount() {
        return pageViews.size();
    }

    @Override
    public final boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return (view == object);
    }

    @Override
    public final void destroyItem(@NonNull ViewGroup container, int position,
                            @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    @NonNull
    public final Object instantiateItem(@NonNull ViewGroup container, int position) {
        container.addView(pageViews.get(position));
        return pageViews.get(position);
    }

}
