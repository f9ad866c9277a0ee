/*
 * Holds one Context and one CacheConfig for the process; reading either before it is assigned
 * throws UninitializedPropertyAccessException.
 */
package app.global

import android.annotation.SuppressLint
import android.content.Context
import app.chart.CacheConfig

/**
 * 仅作为全局对象存放
 */
@SuppressLint("StaticFieldLeak")
object GlobalState {
    lateinit var context: Context
    lateinit var config: CacheConfig
}
