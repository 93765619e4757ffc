package paths

import app.foreground.AppContextHolder
import java.io.File

/** The app's own folders: files for what persists, cache for the rest. */
object PathSupplierHolder {
    private val default = object : PathSupplier {
        override fun provide(key: String, persist: Boolean): String {
            val context = AppContextHolder.getAppContext()
            val base = if (persist) context.filesDir else context.cacheDir
            val dir = if (key.isEmpty()) base else File(base, key)
            return dir.absolutePath + "/"
        }
    }

    fun defaultSupplier(): PathSupplier = default
}
