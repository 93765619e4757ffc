/*
 * Holds one optional LogConfig and forwards log calls to its sink. Calls before setConfig, or with
 * no sink, are dropped.
 */
package app.log

object LogManager {
    private var config: LogConfig? = null

    fun getConfig(): LogConfig? = config

    fun setConfig(config: LogConfig) {
        this.config = config
    }

    fun log(priority: Int, msg: String) {
        config?.sink?.log(priority, msg)
    }
    fun logLong(priority: Int, msg: Long) {
        config?.sink?.logLong(priority, msg)
    }
}
