// Stand-in for ByteHook, the native PLT hook library the looper and IO monitors install their hooks with (native code, not on this JVM).
package bhook

import android.content.Context

object BHookInstaller {
    /** Status of the hook library: 0 once initialised, -1 before. */
    @Volatile
    var status: Int = -1
        private set

    fun init(context: Context, debug: Boolean): Int {
        status = 0
        return status
    }

    fun install(context: Context, debug: Boolean): Int = init(context, debug)
}
