package uploadutil

/** Parameter checks of the upload reports. */
object ParamValidator {
    @JvmStatic
    fun isEmpty(value: String?): Boolean = value.isNullOrBlank()
}
