/*
 * Carries a target trade tab and the source Activity, held weakly so it can be collected.
 */
package com.symetor.asia.middleware.model

import android.app.Activity

import app.tab.TradeOperation

import java.lang.ref.WeakReference

class TradeTabSwitchNotify(
    val source: WeakReference<Activity>,
    val tab: TradeOperation.Operation
)
