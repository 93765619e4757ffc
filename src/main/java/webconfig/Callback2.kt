package webconfig

/** The host app's step run once the account SDK is set up (web settings, cookies of its own). */
fun interface Callback2 {
    operator fun invoke()
}
