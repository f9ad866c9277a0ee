/*
 * Pairs a string resource id with a maximum line count for one piece of text.
 */
package app.config2

import androidx.annotation.StringRes

class TextStyle(@StringRes val textResId: Int, val maxLines: Int)
