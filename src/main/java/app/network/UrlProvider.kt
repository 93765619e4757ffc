package app.network

import app.config2.GlobalConfig

/** Driver API addresses of the account's sensitive details. */
object UrlProvider {
    val instance: UrlProvider get() = this

    /** The driver's ToB account (whether it has a password). */
    fun getSensitiveInfoUrl(): String = GlobalConfig.foodDriverUrl + "api/v1/driver/account-buiness/-/sensitive-info"
}
