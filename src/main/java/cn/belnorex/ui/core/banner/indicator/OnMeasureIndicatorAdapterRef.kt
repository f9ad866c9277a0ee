/*
 * Works the same as OnDrawIndicatorAdapterRef: a bound mutable reference to a CrossBarIndicator's
 * lateinit mIndicatorAdapter.
 */
package cn.belnorex.ui.core.banner.indicator

import cn.belnorex.ui.core.banner.IIndicatorAdapter

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class OnMeasureIndicatorAdapterRef(receiver: CrossBarIndicator) : MutablePropertyReference0(receiver) {
  override fun get(): Any? {
    // Reading before the adapter is set throws, even though the local is nullable.
    val value: IIndicatorAdapter? = (receiver as CrossBarIndicator).mIndicatorAdapter
    return value
  }

  /**
   * A value that is null or not an IIndicatorAdapter throws at the cast.
   */
  override fun set(value: Any?) {
    (receiver as CrossBarIndicator).mIndicatorAdapter = value as IIndicatorAdapter
  }

  override val name: String
    get() = "mIndicatorAdapter"

  override fun getSignature(): String {
    return "getMIndicatorAdapter()Lcn/belnorex/ui/core/banner/IIndicatorAdapter;"
  }

  override fun getOwner(): KDeclarationContainer {
    return Reflection.getOrCreateKotlinClass(CrossBarIndicator::class.java)
  }
}
