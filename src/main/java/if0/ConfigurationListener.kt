package if0

/** Told when the system asks the app to trim its memory, with the trim level. */
interface ConfigurationListener {
    fun onTrimMemory(level: Int)
}
