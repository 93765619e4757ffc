package config

import com.dalveren.tob.acc.ToBAccountManager

/** Account web pages the driver app opens. */
object DriverUrls {
    /** The page to change the phone number; its query may be extended with "&...". */
    fun changePhoneUrl(): String = "${ToBAccountManager.getConfig().baseUrl}/user/phone?is_initial=true"
}
