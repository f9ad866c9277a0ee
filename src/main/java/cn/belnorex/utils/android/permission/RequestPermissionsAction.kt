/*
 * Given an emitter, calls PermissionRequester.requestIfNeeded with the fragment's activity as
 * context and a lambda asking that fragment for the permissions.
 */
package cn.belnorex.utils.android.permission

private class RequestPermissionsAction(
    private val fragment: PermissionExecuteFragment,
    private val permissions: Array<String>,
    private val requestCode: Int
) : (Emitter<Unit>) -> Unit {

    override fun invoke(it: Emitter<Unit>) {
        PermissionRequester.requestIfNeeded(
            fragment.activity,
            {
                // Runs only after the emitter is stored, so the later result can find it.
                fragment.requestPermissions(permissions, requestCode)
            },
            permissions,
            requestCode,
            it
        )
    }
}
