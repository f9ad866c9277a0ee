/*
 * Wraps one request's callbacks as the value stored in pendingCallbacks, keyed by request code.
 */
package cn.belnorex.utils.android.activityresult

@PublishedApi
internal class CallbackHolder<T>(
    val callbacks: ActivityResultCallbacks<T>
)
