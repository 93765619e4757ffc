package config

/**
 * Facts of the system the app runs on.
 */
object SystemConfig {
    /** Notification sounds: the ones the notification channel plays itself. */
    object SoundRegistry {
        /** "" is the system's default notification sound. */
        fun builtInSounds(): Set<String> = setOf("")
    }
}
