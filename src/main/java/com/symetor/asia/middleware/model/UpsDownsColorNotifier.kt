/*
 * Singleton object with no members declared.
 */
package com.symetor.asia.middleware.model

object UpsDownsColorNotifier {
}
