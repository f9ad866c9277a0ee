/*
 * Declares no fields or methods, so an instance carries nothing beyond its type.
 */
package com.symetor.asia.middleware.model

class DelayBottomItem {
}
