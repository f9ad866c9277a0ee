/*
 * Looks up the fragment a FragmentStateAdapter has created for a pager position, keyed by item id.
 */
package androidx.viewpager2.adapter

import androidx.fragment.app.Fragment

abstract class ViewPager2FragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    fun getFragment(position: Int): Fragment? {
        return mFragments[getItemId(position)]
    }
}
