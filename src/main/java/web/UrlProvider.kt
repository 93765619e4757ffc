package web

import com.dalveren.tob.acc.ToBAccountManager

/** Account web pages where a driver changes the sign-in details; each query may be extended with "&...". */
object UrlProvider {
    fun getChangePhoneRequestUrl(): String = "${ToBAccountManager.getConfig().baseUrl}/user/phone?is_initial=true"

    fun getChangePwdRequestUrl(): String = "${ToBAccountManager.getConfig().baseUrl}/user/password?is_initial=true"
}
