package debugdata

/** The last login (driver, country, environment) that the debug-only service keeps for a later mock login. */
data class BackupLoginData(
    val driverId: Long,
    val country: String,
    val env: String
) {
    fun isValid(): Boolean = driverId > 0 && country.isNotEmpty() && env.isNotEmpty()
}
