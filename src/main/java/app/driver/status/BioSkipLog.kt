package app.driver.status

/**
 * Constant log message for a skipped biometric setting prompt.
 */
internal object BioSkipLog : () -> String {
    override fun invoke(): String = "checkIfNeedShowBioSetting() >>> skip"
}
