package cn.belnorex.utils.android.activityresult

import android.content.Intent

/**
 * A started-to-be activity request: ofAll registers the callbacks under the request code and then
 * launches the activity, so the result always finds them.
 */
@PublishedApi
internal class ActivityResultLauncher(private val launch: (CallbackHolder<Intent>) -> Unit) {

    fun ofAll(holder: CallbackHolder<Intent>) {
        launch(holder)
    }
}
