/*
 * A two-argument function from an index and an item to a class, built from a b linker. Its invoke
 * throws NullPointerException for any arguments.
 */
package me.drakeet.multitype

import functions.Function2
import kotlin.jvm.internal.Lambda

internal class OneToManyEndpointWithClassLinker(classLinker: b) :
  Lambda<Class<out a_2<Any, *>>>(2), Function2<Int, Any?, Class<out a_2<Any, *>>> {
  private var classLinker: b? = null

  override fun invoke(index: Int, item: Any?): Class<out a_2<Any, *>> {
    throw NullPointerException()
  }
}
