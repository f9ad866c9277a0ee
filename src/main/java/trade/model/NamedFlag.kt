/*
 * Immutable pairing of a display name with a checked state.
 */
package trade.model

class NamedFlag(val name:String, val checked: Boolean)
