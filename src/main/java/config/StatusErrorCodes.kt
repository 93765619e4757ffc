package config

/**
 * Server codes of api/driver/status that mean the driver has no status there yet (not registered
 * as a driver): the screen then shows a default status instead of an error.
 */
object StatusErrorCodes {
    const val DRIVER_NOT_FOUND = 1228002
    const val DRIVER_NOT_ACTIVATED = 1228003

    fun codes(): List<Int> = listOf(DRIVER_NOT_FOUND, DRIVER_NOT_ACTIVATED)
}
