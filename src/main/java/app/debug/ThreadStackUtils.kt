/*
 * Joins the thread's stack frames into one string, each frame followed by a newline.
 */
package app.debug

/**
 * 获取线程栈的字符串
 *
 * @receiver Thread
 * @return String
 */
fun Thread.stackTraceToString(): String {
    val builder = StringBuilder()
    stackTrace.forEach { stackTrace ->
        builder.append(stackTrace.toString()).append("\n")
    }
    return builder.toString()
}
