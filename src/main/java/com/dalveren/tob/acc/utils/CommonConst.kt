package com.dalveren.tob.acc.utils

/** The account SDK's environments and the parts its API domain is made of. */
object CommonConst {
    enum class Environment { LIVE, STAGING, UAT, TEST }

    /** The first part of the domain, by the app's id in the account service. */
    fun appDomainPrefixes(): Map<String, String> = mapOf(APP_ID_DRIVER to "business.accounts")

    /** The environment's part; live has none. */
    fun envDomainParts(): Map<Environment?, String> = mapOf(
        Environment.LIVE to "",
        Environment.STAGING to ".staging",
        Environment.UAT to ".uat",
        Environment.TEST to ".test"
    )

    /** The last part, by region (lower case). */
    fun regionDomainSuffixes(): Map<String, String> = mapOf(
        "th" to ".acme.example",
        "vn" to ".acme.example",
        "id" to ".acme.example",
        "my" to ".acme.example",
        "ph" to ".acme.example",
        "" to ".acme.example"
    )

    const val APP_ID_DRIVER = "foody_driver"
}
