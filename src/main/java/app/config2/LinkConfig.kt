package app.config2

import android.content.Context
import kotlin.reflect.full.a_2

class LinkConfig(
    val width: Int,
    val height: Int,
    val radius: Int,
    val enabled: Boolean,
    val urlGetter: (Context) -> String,
) {
    /**
     * Short form takes height and radius from a_2.G of 15f and 10f, with the link disabled.
     */
    constructor(width: Int, urlGetter: (Context) -> String) : this(
        width,
        a_2.G(15f),
        a_2.G(10f),
        false,
        urlGetter
    )
}
