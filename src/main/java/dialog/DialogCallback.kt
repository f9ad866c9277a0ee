package dialog

import android.content.Context

/**
 * The callback a dialog button hands its context and dialog to.
 */
typealias DialogCallback = (Context, CommonDialog) -> Unit
