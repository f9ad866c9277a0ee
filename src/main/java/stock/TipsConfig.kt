/*
 * Settings for showing tip text, with separate VIP and normal wording and visibility flags; every
 * field has a default, so an instance can be built with no arguments.
 */
package stock

class TipsConfig(
    val timestamp: Long = 0,
    val expireTime: Long = 0,
    val refreshInterval: Long = 0,
    val priority: Int = -1,
    val displayType: Int = -1,
    val vipTips: String = "",
    val normalTips: String = "",
    val count: String = "",
    val vipOnly: Boolean = false,
    val normalOnly: Boolean = false,
    val hidden: Boolean = false
)
