/*
 * Lazily opens the private shared-preferences store that PreferenceUtils reads and writes.
 */
package cn.belnorex.graph.helper

import android.content.Context
import app.global.GlobalState

val prefs by lazy {
    GlobalState.context.getSharedPreferences("graph_graph_cache", Context.MODE_PRIVATE)
}
