package res

/**
 * Small icon of the init manager's notifications: a framework warning icon stands in for app art.
 */
object AppIcon {
    val ICON: Int = android.R.drawable.stat_sys_warning
}
