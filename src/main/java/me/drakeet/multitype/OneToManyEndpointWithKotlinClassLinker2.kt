/*
 * Adapts a linker that returns a KClass into one that returns the matching Java Class, passing the
 * index and item through unchanged.
 */
package me.drakeet.multitype

import functions.Function2
import kotlin.jvm.internal.Lambda
import kotlin.reflect.KClass

internal class OneToManyEndpointWithKotlinClassLinker(
  private val classLinker: Function2<Int, Any?, KClass<out a_2<Any, *>>>
) : Lambda<Class<out a_2<Any, *>>>(2), Function2<Int, Any?, Class<out a_2<Any, *>>> {
  override fun invoke(index: Int, item: Any?): Class<out a_2<Any, *>> {
    return classLinker(index, item).java
  }
}
