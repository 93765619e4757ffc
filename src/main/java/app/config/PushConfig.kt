package app.config

import java.util.concurrent.TimeUnit

/** Settings of the push notices. */
object PushConfig {
    /** How long, in milliseconds, a gathering notice (types 109 and 115) stays worth showing. */
    fun forbid_gather_duration(): Long = TimeUnit.MINUTES.toMillis(10)
}
