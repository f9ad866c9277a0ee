/*
 * A switch row with a mutable checked state and an optional listener that takes an item key and a
 * checked flag.
 */
package com.symetor.asia.mine.model

data class SwitchItem(
    val title: String?,
    var checked: Boolean,
    val subtitle: String?,
    val enabled: Boolean,
    val listener: ((itemKey: String, checked: Boolean) -> Unit)?
)
