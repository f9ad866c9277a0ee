/*
 * Debug-panel contract with init(Context); the nested object ignores it.
 */
package debugpanel

import android.content.Context

interface DebugPanelOperator {

    fun init(context: Context)

    object NoOpDebugPanelOperator : DebugPanelOperator {

        override fun init(context: Context) {
        }

    }

}
