package app.driver.status

/** How a working-status change was asked: [mode] 1 is a check-out, 0 a check-in; [forced] failures are always reported. */
internal class UpdateOptions(private val mode: Int, private val forced: Boolean = false) {
    fun mode(): Int = mode

    fun isForced(): Boolean = forced
}
