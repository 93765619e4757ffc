package reflect

import java.lang.reflect.Method

/** Reaches members that a class does not make public. */
object ReflectionUtils {

    /** The method of [clazz] (not inherited) with the name and parameter types, made accessible; null when none. */
    fun findMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method? = try {
        clazz.getDeclaredMethod(name, *parameterTypes).apply { isAccessible = true }
    } catch (e: Exception) {
        null
    }

    /** The method of [target]'s class or of the nearest superclass declaring it, made accessible; null when none. */
    fun findMethod(target: Any, name: String, vararg parameterTypes: Class<*>): Method? =
        generateSequence<Class<*>>(target.javaClass) { it.superclass }
            .firstNotNullOfOrNull { findMethod(it, name, *parameterTypes) }
}
