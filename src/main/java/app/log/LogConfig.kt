package app.log

/** Where the app's log lines go: the sink that LogManager hands each line to. */
data class LogConfig(val sink: LogSink?)

interface LogSink {
    fun log(priority: Int, msg: String)

    fun logLong(priority: Int, msg: Long)
}
