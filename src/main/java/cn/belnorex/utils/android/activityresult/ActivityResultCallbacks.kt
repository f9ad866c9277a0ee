/*
 * Callbacks for one request; onBefore defaults to a no-op and runs before the others.
 */
package cn.belnorex.utils.android.activityresult

@PublishedApi
internal class ActivityResultCallbacks<T>(
    val onSuccess: (value: T) -> Unit,
    val onCancel: () -> Unit,
    val onFailure: (code: Int, value: T?) -> Unit,
    val onBefore: () -> Unit = {}
)
