/*
 * A single shared log message supplier that always returns the same fixed before-init tracking
 * text.
 */
package app.apm.wait

data object TrackBeforeInitLog : () -> String {
    override fun invoke(): String = "[track] before init"
}
