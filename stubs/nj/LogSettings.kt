/* Stand-in for the A/B test SDK's log switches; the client turns debug on when built with debug(true). */
package nj

object LogSettings {
    object Flags {
        object debug {
            @Volatile
            private var on = false

            fun enabled(): Boolean = on

            fun set(enabled: Boolean) {
                on = enabled
            }
        }
    }
}
