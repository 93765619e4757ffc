package cache

import android.content.Context
import app.foreground.AppContextHolder
import java.io.File

/** Makes the folders of the APM modules. */
object CacheDirectoryFactory {

    /**
     * The folder [name] + [suffix] under the app's files folder when [inFilesDir], else under its
     * cache folder. It is not created here.
     */
    fun create(
        name: String,
        inFilesDir: Boolean,
        suffix: String = "",
        context: Context = AppContextHolder.getAppContext(),
    ): CacheDirectory {
        val root = if (inFilesDir) context.filesDir else context.cacheDir
        return CacheDirectory(File(root, name + suffix))
    }
}
