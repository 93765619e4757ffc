package app.config3

/**
 * Defaults of the in-app call config when the remote config leaves them out.
 */
object CallConfigDefaults {
    /** End-reason codes that count towards the 'failed too many times' fallback: no answer, busy, network. */
    fun defaultFailedReasons(): List<Int> = listOf(3, 4, 5, 6)

    /** A mobile number: optional +, then 8 to 15 digits. */
    fun defaultPhoneNumberRegex(): String = "^\\+?[0-9]{8,15}$"

    /** A landline number: a leading 0 and an area code, then 6 to 8 digits. */
    fun defaultLandlineRegex(): String = "^0[1-9][0-9]?[0-9]{6,8}$"
}
