package collector

import android.os.Handler
import android.os.Message
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.looper.data.ExecutedMessageInfo

/**
 * Tells the system's own messages (those of ActivityThread's handler H) from the app's, and reads
 * the looper's dispatch lines (">>>>> Dispatching to Handler (class) {hash} callback: what").
 * Once installed, it keeps a copy of the system message being handled, since the dispatch line
 * alone does not say which one it is.
 */
internal object MessageInspector {
    private const val TAG = "LOOPER_MessageInspector"
    private const val SYSTEM_HANDLER = "android.app.ActivityThread\$H"

    @Volatile
    private var pending: Message? = null

    @Volatile
    private var installed = false

    /** Wraps the callback of ActivityThread's handler; where the framework hides it, nothing is kept. */
    @Synchronized
    fun install() {
        if (installed) return
        installed = true
        try {
            val activityThread = Class.forName("android.app.ActivityThread")
            val current = activityThread.getDeclaredMethod("currentActivityThread").invoke(null) ?: return
            val hField = activityThread.getDeclaredField("mH").apply { isAccessible = true }
            val handler = hField.get(current) as? Handler ?: return
            val callbackField = Handler::class.java.getDeclaredField("mCallback").apply { isAccessible = true }
            val original = callbackField.get(handler) as? Handler.Callback
            callbackField.set(handler, Handler.Callback { msg ->
                pending = Message.obtain(msg)
                original?.handleMessage(msg) ?: false
            })
        } catch (e: Throwable) {
            LLog.warn(TAG, "install failed: ${e.message}")
        }
    }

    fun isSystemMessage(msg: Any?): Boolean = when (msg) {
        is String -> msg.contains("($SYSTEM_HANDLER)")
        is Message -> msg.target?.javaClass?.name == SYSTEM_HANDLER
        else -> false
    }

    /** The system message handled last, until [clearPending]. */
    fun pendingMessage(): Any? = pending

    fun clearPending() {
        pending = null
    }

    /** Fills the handler class, callback and what of [info] from a dispatch line. */
    fun fillInfo(line: String, info: ExecutedMessageInfo) {
        info.handlerName = line.substringAfter('(', "").substringBefore(')', "")
        val afterHash = line.substringAfter("} ", "")
        info.callbackName = afterHash.substringBeforeLast(": ", "")
        info.what = line.substringAfterLast(": ", "").trim().toIntOrNull() ?: 0
    }
}
