package com.symetor.asia.information.comment

/**
 * Hands a loaded list to [success] when it holds items and calls [noData] when it is empty or
 * missing; [failed] is for callers that also observe a failure (a list result carries none).
 */
internal fun List<*>?.observeWithWeakExecutor(
    success: (List<*>) -> Unit,
    noData: () -> Unit,
    failed: () -> Unit
) {
    if (this.isNullOrEmpty()) {
        noData()
    } else {
        success(this)
    }
}
