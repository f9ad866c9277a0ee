/*
 * Immutable wrapper for one enabled flag, fixed at construction.
 */
package trade.model

class Toggle(val enabled: Boolean)
