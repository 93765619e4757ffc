package b90

/** Switches of debug-only behaviour; each is off until a debug tool turns it on. */
object DebugSwitches {
    val threadPoolDebug = Switch()

    class Switch {
        @Volatile
        var isEnabled: Boolean = false
    }
}
