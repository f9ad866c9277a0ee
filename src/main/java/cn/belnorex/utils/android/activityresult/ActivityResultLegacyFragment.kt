/*
 * Platform fragment that receives results started by ActivityResultHelper for activities that are
 * not FragmentActivity, and turns each result code into one callback.
 */
package cn.belnorex.utils.android.activityresult

import android.app.Activity
import android.app.Fragment
import android.content.Intent

/**
 * The framework's Platform fragment to receive [startActivityForResult] callbacks.
 */
class ActivityResultLegacyFragment : Fragment() {

  init {
    @Suppress("DEPRECATION")
    retainInstance = true
  }

  @Suppress("DEPRECATION")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Removing the entry means each request code is dispatched at most once; a code with no entry
    // is ignored.
    val holder = ActivityResultHelper.pendingCallbacks.remove(requestCode)
    holder?.let {
      val activityResultCallbacks = holder.callbacks
      activityResultCallbacks.onBefore()
      when (resultCode) {
        Activity.RESULT_OK -> {
          // RESULT_OK without data still calls onSuccess, with an empty Intent; any code other
          // than OK or CANCELED goes to onFailure with the raw data.
          val callbackIntent = data ?: Intent()
          activityResultCallbacks.onSuccess(callbackIntent)
        }
        Activity.RESULT_CANCELED -> {
          activityResultCallbacks.onCancel()
        }
        else -> {
          activityResultCallbacks.onFailure(resultCode, data)
        }
      }
    }
  }
}
