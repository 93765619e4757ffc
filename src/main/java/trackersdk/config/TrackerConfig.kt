package trackersdk.config

import com.dalveren.shopeetracker.mmp.DDLInterface
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import okhttp3.OkHttpClient

/**
 * What the app gives the tracker: its ids, cookies, client and handlers. The last five members are
 * the names the tracker asks by, each answered from the app's members.
 */
interface TrackerConfig {
    fun getAppsflyerId(): String?

    fun getCookieValue(cookieName: String): String?

    fun appId(): Int

    fun ddlHandler(): DDLInterface?

    fun clientProvider(): () -> OkHttpClient

    fun getExpData(key: String): AbtestExperimentsData?

    fun advertisingId(): String?

    fun primaryDeviceId(): String?

    fun secondaryDeviceId(): String?

    fun getSecurityData(): Map<String, Any>

    fun httpClient(): () -> OkHttpClient = clientProvider()

    fun ddlInterface(): DDLInterface? = ddlHandler()

    /** The device fingerprint: the primary device id. */
    fun fingerPrint(): String? = primaryDeviceId()

    /** The short device-fingerprint token: the secondary device id. */
    fun shortDfpToken(): String? = secondaryDeviceId()

    /** A secure value, such as a session token, is read from the cookies of the app's host. */
    fun getSecureValue(key: String): String? = getCookieValue(key)
}
