/*
 * Holds a single mutable bright flag that callers can toggle in place.
 */
package com.symetor.asia.middleware.model

class PointModel (
    var isBright: Boolean
)
