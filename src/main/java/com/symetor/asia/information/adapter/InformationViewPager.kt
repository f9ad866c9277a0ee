/*
 * Supplies a ViewPager with a fixed set of tabs, each pairing a title with its fragment. With
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page being shown is resumed.
 */
package com.symetor.asia.information.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import kotlin.Pair

@SuppressLint("WrongConstant")
class InformationViewPager(
    fm: FragmentManager,
    list: List<Pair<CharSequence, Fragment>>
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * The list is copied, so later changes to the caller's list don't alter the pages.
     */
    val tabs: ArrayList<Pair<CharSequence, Fragment>> = ArrayList(list)

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment = tabs[position].second

    override fun getPageTitle(position: Int): CharSequence = tabs[position].first
}
