/*
 * Wraps one string value and adds no other state or behaviour.
 */
package com.symetor.asia.trade.orderstatus.viewmodel

class OrderQuery(@JvmField val value: String)
