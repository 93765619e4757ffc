/*
 * Formats the emitted show flag, reading it only when logged.
 */
package app.driver.status

internal class BioShowEmitLog(private val showBioSetting: () -> Boolean) : () -> String {
    override fun invoke(): String = "checkIfNeedShowBioSetting() >>> emit showBioSetting = ${showBioSetting()}"
}
