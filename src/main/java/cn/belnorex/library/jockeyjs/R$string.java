/*
 * Holds the generated integer resource id of the app_name string.
 */
package cn.belnorex.library.jockeyjs;

public final class R$string {
    public static final int app_name = 2131623995;
}
