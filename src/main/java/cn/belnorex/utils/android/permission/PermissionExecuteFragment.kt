/*
 * Platform fragment passing each permission result unchanged to
 * PermissionRequester.dispatchResult, which matches it by request code.
 */
package cn.belnorex.utils.android.permission

import android.app.Fragment

class PermissionExecuteFragment : Fragment() {
    init {
        // Kept across configuration changes so the pending result callback still arrives.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        activity
        PermissionRequester.dispatchResult(requestCode, permissions, grantResults)
    }
}
