package service

import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the app's services by interface. Startup registers each implementation; callers look
 * it up and get null while nothing is registered for the interface.
 */
object ServiceLocator {

    @JvmField
    val instance: ServiceLocator = this

    private val providers = ConcurrentHashMap<Class<*>, () -> Any?>()

    /**
     * The provider runs on the first lookup only; every later lookup returns that same instance.
     */
    fun <T : Any> register(clazz: Class<T>, provider: () -> T) {
        val service = lazy(provider)
        providers[clazz] = { service.value }
    }

    fun providers(): Map<Class<*>, () -> Any?> = providers

    operator fun <T : Any> get(clazz: Class<T>): T? = providers[clazz]?.invoke()?.let { clazz.cast(it) }

    @JvmStatic
    fun <T : Any> getService(clazz: Class<T>): T? = get(clazz)

    fun <T : Any> locate(clazz: Class<T>): T? = get(clazz)

    fun <T : Any> select(clazz: Class<T>): T? = get(clazz)

    fun <T : Any> findService(clazz: Class<T>): T? = get(clazz)

    fun <T : Any> find(clazz: Class<T>): T? = get(clazz)
}
