package app.callback2

/**
 * Values captured together for a later callback: [b] the owner, [a] which use it is for, and two
 * further values [c] and [d] (kind 1: the filter controller, its Context and the CheckBox whose
 * style is restored when the stock filter is chosen or cleared).
 */
class CapturedState(
    @JvmField val b: Any?,
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
)
