package dto

/** Registration location types: the type a driver registered through an agency has. */
object RegistrationLocationTypes {
    private const val AGENCY = 2

    fun agencyCode(): Int = AGENCY
}
