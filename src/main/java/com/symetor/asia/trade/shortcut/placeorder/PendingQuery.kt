/*
 * Stateless singleton whose presence in a nullable field marks an unfinished query.
 */
package com.symetor.asia.trade.shortcut.placeorder

object PendingQuery
