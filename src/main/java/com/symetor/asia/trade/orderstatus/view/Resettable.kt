/*
 * Implemented by filter popups whose controls can be put back to their default choice.
 */
package com.symetor.asia.trade.orderstatus.view

interface Resettable {
    fun reset()
}
