package network.task

import settings.AppSettings

/** The report of the HTTP stacks' request metrics: on while the APM's network switch is. */
object NetworkMetricsTask {
    fun isEnabled(): Boolean = AppSettings.networkSwitch()
}
