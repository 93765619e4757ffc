package app.resources

import android.app.ActivityManager

/** Whether the app runs under an automated test harness (or the monkey), where debug pages hide entries that would stop the run. */
object AutoTestFlags {

    val isAutoTest: Boolean
        get() = ActivityManager.isRunningInTestHarness() || ActivityManager.isUserAMonkey()

    val enabled: Boolean get() = isAutoTest
}
