package app.debounce

/** Top-level forms of CountryCodes' checks, for callers that import them as functions. */
val philippinesCode: String
    get() = CountryCodes.getPhilippinesCode()

fun containsCountry(code: String): Boolean = CountryCodes.containsCountry(null, code)
