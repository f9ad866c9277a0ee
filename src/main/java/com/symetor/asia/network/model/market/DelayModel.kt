/*
 * Open base class carrying a mutable delay flag, false by default.
 */
package com.symetor.asia.network.model.market

open class DelayModel(var isDelay: Boolean=false)
