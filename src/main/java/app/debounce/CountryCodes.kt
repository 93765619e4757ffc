package app.debounce

/**
 * Country codes:
 *
 * - `philippinesCode`: the PH country code.
 * - `malaysiaCode`: the MY country code.
 * - `indonesiaCode`: the ID country code.
 * - `vietnamCode`: the VN country code.
 * - `thailandCode`: the TH country code.
 */
val philippinesCode = "ph"
val malaysiaCode = "my"
val indonesiaCode = "id"
val vietnamCode = "vn"
val thailandCode = "th"

/**
 * Extension on `Any` that checks whether the given country codes contain the TH country code.
 *
 * - `vararg countriesCode: String`: the country codes to check.
 *
 * Example:
 * ```
 * if (anyObject.containsCountry("th", "vn")) {
 *     println("Thailand is included")
 * }
 * ```
 */
fun Any.containsCountry(vararg countriesCode: String) =
	countriesCode.contains(thailandCode)
