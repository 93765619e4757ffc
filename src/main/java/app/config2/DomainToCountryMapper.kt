/*
 * Reverses CountryToDomainMapper for its seven known suffixes, e.g. "co.th" to "th"; anything else
 * gives "id".
 */
package app.config2

object DomainToCountryMapper {
    fun toCountryCode(countryDomain: String): String = when (countryDomain) {
        "vn" -> "vn"
        "sg" -> "sg"
        "ph" -> "ph"
        "com.my" -> "my"
        "co.id" -> "id"
        "tw" -> "tw"
        "co.th" -> "th"
        else -> "id"
    }
}
