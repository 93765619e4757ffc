package app.service

import service.ServiceLocator

/**
 * The APM SDK's view of the app's service registry (ServiceLocator): the providers of each
 * module API.
 */
object ServiceRegistry {

    val services: Map<Class<*>, () -> Any?>
        get() = ServiceLocator.providers()

    val factories: Map<Class<*>, () -> Any?>
        get() = ServiceLocator.providers()

    val providers: Map<Class<*>, () -> Any?>
        get() = ServiceLocator.providers()

    fun providers(): Map<Class<*>, () -> Any?> = ServiceLocator.providers()

    fun <T : Any> get(clazz: Class<T>): T? = ServiceLocator.get(clazz)

    fun <T : Any> getService(clazz: Class<T>): T? = ServiceLocator.get(clazz)
}
