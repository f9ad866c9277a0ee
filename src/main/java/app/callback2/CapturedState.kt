package app.callback2

/**
 * Values captured together for a later callback: [owner] the owner, [kind] which use it is for, and two
 * further values [ownerContext] and [checkBox] (kind 1: the filter controller, its Context and the CheckBox whose
 * style is restored when the stock filter is chosen or cleared).
 */
class CapturedState(
    @JvmField val owner: Any?,
    @JvmField val kind: Int,
    @JvmField val ownerContext: Any?,
    @JvmField val checkBox: Any?,
)
