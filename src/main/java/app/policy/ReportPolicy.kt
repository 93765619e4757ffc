package app.policy

import checker.InnerChecker

/** Whether stored APM data is held back: only while the host turned the APM's reporting off. */
object ReportPolicy {
    fun shouldSkipReport(): Boolean = InnerChecker.currentState()?.isEnabled() == false
}
