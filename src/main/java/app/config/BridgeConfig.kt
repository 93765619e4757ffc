package app.config

import okhttp3.Interceptor

/** Settings of the React data bridge: the interceptors its network calls pass through. */
class BridgeConfig private constructor(val interceptors: List<Interceptor>) {

    class BridgeConfigBuilder {
        private val interceptors = mutableListOf<Interceptor>()

        fun addInterceptor(interceptor: Interceptor) = apply { interceptors += interceptor }

        fun build() = BridgeConfig(interceptors.toList())
    }
}
