package com.symetor.asia.base.core

/**
 * Carries an optional name. Listener callbacks also accept a null tag.
 */
class ActivityTag(
    val name: String?
)
