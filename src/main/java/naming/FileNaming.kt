package naming

import app.foreground.AppContextHolder
import com.dalveren.apm.base.utils.ProcessUtil

/** How APM files are named apart per process. */
object FileNaming {

    /** "" in the main process; "_" and the part after ':' in another (e.g. "_push"). */
    fun defaultSuffix(): String {
        val name = AppContextHolder.app()?.let { ProcessUtil.getCurrentProcessName(it) } ?: return ""
        val sub = name.substringAfter(':', "")
        return if (sub.isEmpty()) "" else "_$sub"
    }
}
