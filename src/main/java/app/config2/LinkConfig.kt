package app.config2

import android.content.Context
import app.util.CommonUtils

class LinkConfig(
    val width: Int,
    val height: Int,
    val radius: Int,
    val enabled: Boolean,
    val urlGetter: (Context) -> String,
) {
    /**
     * Short form takes height and radius from CommonUtils.dpToPx of 15f and 10f, with the link disabled.
     */
    constructor(width: Int, urlGetter: (Context) -> String) : this(
        width,
        CommonUtils.dpToPx(15f),
        CommonUtils.dpToPx(10f),
        false,
        urlGetter
    )
}
