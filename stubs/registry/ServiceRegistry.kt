/*
 * Stand-in for the live chat SDK's service registry (not served): the services the SDK and its host
 * hand each other, by interface.
 */
package registry

import java.util.concurrent.ConcurrentHashMap

object ServiceRegistry {
    private val services = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> register(type: Class<T>, service: T) {
        services[type] = service
    }

    fun <T : Any> get(type: Class<T>): T? = services[type]?.let { type.cast(it) }
}
