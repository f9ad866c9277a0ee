/*
 * Has no members; IntervalCheckTask passes one instance to each of its ad loads.
 */
package com.umeng.message.proguard;

public final class NoopCallback {
}
