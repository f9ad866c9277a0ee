/*
 * Base observer whose onChanged does nothing unless a subclass overrides it.
 */
package app.observer2

open class Observer2 {
    open fun onChanged() {}
}
