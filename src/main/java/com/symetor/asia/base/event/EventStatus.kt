/*
 * Lists event states; the only value is ACTION_DOWN.
 */
package com.symetor.asia.base.event

enum class EventStatus {
    ACTION_DOWN
}
