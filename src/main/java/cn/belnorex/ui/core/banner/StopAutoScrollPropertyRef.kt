/*
 * Works the same as StartAutoScrollPropertyRef: a bound reference to mPagerRecyclerView on one
 * BannerView.
 */
package cn.belnorex.ui.core.banner

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class StopAutoScrollPropertyRef(receiver: BannerView) : MutablePropertyReference0(receiver) {
  override fun get(): Any? {
    return (receiver as BannerView).mPagerRecyclerView
  }

  /**
   * A value that is null or not an IPagerRecyclerView throws at the cast.
   */
  override fun set(value: Any?) {
    (receiver as BannerView).mPagerRecyclerView = value as IPagerRecyclerView
  }

  override fun getName(): String {
    return "mPagerRecyclerView"
  }

  override fun getSignature(): String {
    return "getMPagerRecyclerView()Lcn/belnorex/ui/core/banner/IPagerRecyclerView;"
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(BannerView::class.java)
  }
}
