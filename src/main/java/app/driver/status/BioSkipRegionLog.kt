package app.driver.status

/**
 * Constant log message for skipping biometrics outside the supported regions.
 */
internal object BioSkipRegionLog : () -> String {
    override fun invoke(): String = "checkIfNeedShowBioSetting() >>> skip, not in Indonesia or Malaysia"
}
