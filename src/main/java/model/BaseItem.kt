/*
 * Sealed base giving every list item an optional title, subtitle and icon.
 */
package model

import android.graphics.Bitmap

sealed class BaseItem {
    var title: String? = null
    var subtitle: String? = null
    var icon: Bitmap? = null
}
