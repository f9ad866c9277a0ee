/*
 * Declares reading and writing a value of type V for a holder of type T.
 */
package app.delegate

import kotlin.reflect.KProperty

interface PropertyDelegate<T, V> {
    fun getValue(thisRef: T, property: KProperty<*>): V
    fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
