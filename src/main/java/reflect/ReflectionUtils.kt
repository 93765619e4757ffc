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
}
