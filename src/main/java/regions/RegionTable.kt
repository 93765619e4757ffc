package regions

/** The regions the app serves, by upper-case country code, with their names. */
object RegionTable {
    @JvmField
    val REGIONS: Map<String, String> = mapOf(
        "TH" to "Thailand",
        "VN" to "Vietnam",
        "ID" to "Indonesia",
        "MY" to "Malaysia",
        "PH" to "Philippines",
        "SG" to "Singapore",
        "TW" to "Taiwan",
    )
}
