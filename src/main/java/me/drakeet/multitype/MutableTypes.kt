/*
 * Keeps Type entries in registration order and looks them up by class. b returns the first entry
 * whose a equals the class, else the first whose a is a supertype of it, else -1. c appends
 * without dropping duplicates, so lookups find the earliest match.
 */
package me.drakeet.multitype

class MutableTypes(initialCapacity: Int) : d_2 {
  val a: MutableList<Type<*>> = ArrayList(0)

  override fun unregister(clazz: Class<*>): Boolean {
    return a.removeAll { it.a == clazz }
  }

  override fun b(clazz: Class<*>): Int {
    // An exact class match wins over the first assignable one
    val exactIndex = a.indexOfFirst { it.a == clazz }
    if (exactIndex != -1) {
      return exactIndex
    }
    a.forEachIndexed { index, type ->
      if (type.a.isAssignableFrom(clazz)) {
        return index
      }
    }
    return -1
  }

  override fun <T> c(type: Type<T>) {
    a.add(type)
  }

  @Suppress("UNCHECKED_CAST")
  override fun <T> getType(i: Int): Type<T> {
    return a[i] as Type<T>
  }
}
