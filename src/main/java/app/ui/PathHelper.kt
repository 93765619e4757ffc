package app.ui

import android.content.Context
import app.foreground.AppContextHolder
import files.FileUtils

object PathHelper {

    /**
     * 校验路径
     *
     * @param path 待校验路径
     * @param context 上下文, 默认调用[AppContextHolder.getAppContext]
     */
    @JvmStatic
    @JvmOverloads
    fun checkPath(path: String, context: Context = AppContextHolder.getAppContext()): Boolean {
        // The default context is evaluated on each call. @JvmOverloads gives Java a path-only
        // overload.
        return FileUtils.checkPath(context, path)
    }

}
