/*
 * Same flow as RequestPermissionsAction but for the androidx fragment, using fragment.context; a
 * null context, as before attachment, skips the permission check.
 */
package cn.belnorex.utils.android.permission

private class SupportRequestPermissionsAction(
	private val fragment: PermissionSupportExecuteFragment,
	private val permissions: Array<String>,
	private val requestCode: Int
) : (Emitter<Unit>) -> Unit {

	override fun invoke(it: Emitter<Unit>) {
		PermissionRequester.requestIfNeeded(
			fragment.context,
			{
				fragment.requestPermissions(permissions, requestCode)
			},
			permissions,
			requestCode,
			it
		)
	}

}
