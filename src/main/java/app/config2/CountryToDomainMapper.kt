/*
 * Maps a country code to its host-name suffix, e.g. "my" to "com.my"; any unknown code gives
 * "co.id".
 */
package app.config2

object CountryToDomainMapper {
    fun toDomain(countryDomain: String): String = when (countryDomain) {
        "my" -> "com.my"
        "sg" -> "sg"
        "ph" -> "ph"
        "id" -> "co.id"
        "vn" -> "vn"
        "tw" -> "tw"
        "th" -> "co.th"
        else -> "co.id"
    }
}
