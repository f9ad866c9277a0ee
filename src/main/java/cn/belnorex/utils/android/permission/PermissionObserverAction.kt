/*
 * Singleton function that accepts any value, including null, and ignores it.
 */
package cn.belnorex.utils.android.permission

object PermissionObserverAction : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
    }

}
