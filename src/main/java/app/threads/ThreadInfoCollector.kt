/*
 * Builds a serializable snapshot of every thread that Thread.getAllStackTraces() reports, one
 * ThreadInfo per thread, with @SerializedName fixing the Gson keys. The calling thread is flagged
 * crashed only when an error is given, and its stack then comes from that error. When withStacks
 * is false, every stack is null.
 */
package app.threads

import com.google.gson.annotations.SerializedName

/** The process's threads for a crash dump; the calling thread's stack is the error's when one is given. */
object ThreadInfoCollector {
    class ThreadInfo(
        @SerializedName("name") val name: String,
        @SerializedName("id") val id: Long,
        @SerializedName("state") val state: String,
        @SerializedName("priority") val priority: Int,
        @SerializedName("daemon") val daemon: Boolean,
        @SerializedName("crashed") val crashed: Boolean,
        @SerializedName("stack") val stack: List<String>?,
    )

    fun collect(error: Throwable?, withStacks: Boolean): List<ThreadInfo> {
        val current = Thread.currentThread()
        return Thread.getAllStackTraces().map { (thread, frames) ->
            val crashed = error != null && thread == current
            val stack = when {
                !withStacks -> null
                // error!! cannot throw here, because crashed is true only when error is non-null.
                crashed -> error!!.stackTrace.map { it.toString() }
                else -> frames.map { it.toString() }
            }
            ThreadInfo(thread.name, thread.id, thread.state.name, thread.priority, thread.isDaemon, crashed, stack)
        }
    }
}
