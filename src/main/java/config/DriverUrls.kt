package config

import web.UrlProvider

/** Account web pages the driver app opens. */
object DriverUrls {
    /** The page to change the phone number; its query may be extended with "&...". */
    fun changePhoneUrl(): String = UrlProvider.getChangePhoneRequestUrl()
}
