package app.driver.status

/**
 * Constant log message for skipping biometrics when the feature is off.
 */
internal object BioSkipFeatureLog : () -> String {
    override fun invoke(): String = "checkIfNeedShowBioSetting() >>> skip, biometrics login feature is not opened"
}
