/*
 * androidx fragment passing each permission result unchanged to
 * PermissionRequester.dispatchResult; retained so configuration changes don't lose the pending
 * callback.
 */
package cn.belnorex.utils.android.permission

import androidx.fragment.app.Fragment

class PermissionSupportExecuteFragment : Fragment() {

	init {
		retainInstance = true
	}

	override fun onRequestPermissionsResult(
		requestCode: Int, permissions: Array<String>, grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)

		activity

		PermissionRequester.dispatchResult(requestCode, permissions, grantResults)
	}

}
