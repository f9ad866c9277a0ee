package com.symetor.asia.base.event

/**
 * Posted on the sticky bus by NetworkState's receiver when the network type changes.
 */
class NetworkChangeEvent
