package app.util

import android.content.Context
import java.io.File

/** The app's own directories under its private files dir, and the file helpers around them. */
object AppDirectories {

    /** `<filesDir>/<name>`; not created here. */
    @JvmStatic
    fun subDirectory(context: Context, name: String): File = File(context.filesDir, name)

    /** `<filesDir>/<name>`, created when missing. */
    @JvmStatic
    fun getDirectory(context: Context?, name: String): File {
        val dir = File(context!!.filesDir, name)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }

    /** True when the file's parent directory exists or could be created. */
    @JvmStatic
    fun ensureParentDir(file: File?): Boolean {
        val parent = file?.parentFile ?: return false
        return parent.isDirectory || parent.mkdirs()
    }

    /** Deletes a file, or a directory with everything in it; true when nothing is left. */
    @JvmStatic
    fun delete(file: File?): Boolean {
        if (file == null || !file.exists()) return true
        return file.deleteRecursively()
    }

    /** Deletes a directory with everything in it; true when nothing is left. */
    @JvmStatic
    fun deleteDirectory(dir: File?): Boolean = delete(dir)
}
