/*
 * Holds the integer resource id for the app name string as a compile-time constant.
 */
package cn.belnorex.broker.app.library;

public final class R$string {
    public static final int app_name = 2131623995;
}
