/*
 * Extension that checks a file through FileUtils.checkFile, using the application context unless
 * another is passed.
 */
package app.ui

import android.content.Context
import app.foreground.AppContextHolder
import java.io.File
import files.FileUtils

/**
 * 检查文件
 *
 * @param context 上下文，默认调用[AppContextHolder.getAppContext]
 */
fun File.checkFile(context: Context = AppContextHolder.getAppContext()): Boolean {
    return FileUtils.checkFile(context, this)
}
