package http

import java.util.concurrent.ConcurrentHashMap

/** The app's HTTP settings: the common headers every request carries, also handed to React pages. */
class HttpConfig private constructor() {
    private val headerConfig = HeaderConfig()

    fun headerConfig(): HeaderConfig = headerConfig

    class HeaderConfig {
        private val headers = ConcurrentHashMap<String, String>()

        fun headers(): Map<String, String> = HashMap(headers)

        fun update(values: Map<String, String?>) {
            values.forEach { (name, value) -> if (value == null) headers.remove(name) else headers[name] = value }
        }
    }

    companion object {
        private val instance = HttpConfig()

        @JvmStatic
        fun getInstance(): HttpConfig = instance
    }
}
