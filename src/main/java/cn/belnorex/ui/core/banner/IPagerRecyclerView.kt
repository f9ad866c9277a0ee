/*
 * Marks the pager type held by BannerView's mPagerRecyclerView.
 */
package cn.belnorex.ui.core.banner

interface IPagerRecyclerView
