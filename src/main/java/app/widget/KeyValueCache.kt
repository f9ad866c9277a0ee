package app.widget

import android.content.Context
import java.io.File
import java.net.URLEncoder

/**
 * A small string cache on disk: each key is one file under `<cacheDir>/<parent>`, e.g.
 * "stock_news/details". A key with nothing stored reads as null.
 */
class KeyValueCache(context: Context, parent: String) {

    private val dir: File = File(context.cacheDir, parent)

    private fun fileOf(key: String): File = File(dir, URLEncoder.encode(key, "UTF-8"))

    @Synchronized
    fun put(key: String, value: String?) {
        val file = fileOf(key)
        if (value == null) {
            file.delete()
            return
        }
        dir.mkdirs()
        file.writeText(value, Charsets.UTF_8)
    }

    @Synchronized
    fun get(key: String): String? {
        val file = fileOf(key)
        return if (file.isFile) file.readText(Charsets.UTF_8) else null
    }

    // The callers read and write under these names as well.
    fun putValue(key: String, value: String?) = put(key, value)
    fun getString(key: String): String? = get(key)
    fun getValue(key: String): String? = get(key)
    fun read(key: String): String? = get(key)

    /** Removes every entry of this cache. */
    @Synchronized
    fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }
}
