/*
 * Central store of the app's server addresses and debug switches, kept in the "global" key-value
 * store plus a few in-memory copies. Most URLs are rebuilt on each call from three stored inputs:
 * the environment (default "live"), the country (default "th") and an optional mock URL. When the
 * mock URL is non-empty, it replaces the computed host in several getters. The country passes
 * through CountryToDomainMapper to a domain suffix, and getBaseDomain then adds the environment.
 * setUrlEnv and setCountryDomain both clear the mock.
 */
package app.config2

import android.net.Uri
import app.foreground.AppContextHolder
import java.util.concurrent.atomic.AtomicInteger
import util.LazyFactory
import server.ServerConfig
import storage.KeyValueStoreFactory
import com.dalveren.android.upload.service.UploadStrategy

object GlobalConfig {

    private const val GLOBAL = "global"

    /**
     * Read once when the object loads; afterwards only the setters below change it, so edits made
     * to the store by other code are not seen by this copy.
     */
    private var mockUrl: String? = KeyValueStoreFactory.preferencesFor(GLOBAL).getString("url_mock", null)

    const val LIVE = "live"

    /**
     * The host part of getFoodyBaseUrl(), e.g. "foody.vendor.co.th" for live in Thailand, or the
     * mock's host when one is set.
     */
    val baseHostLazy = LazyFactory.create { Uri.parse(getFoodyBaseUrl()).host }

    /**
     * hostUrl and the host lists below are computed once when the object loads and keep the env
     * and country of that moment; hostUrl is the mock URL's host instead while a mock URL is set.
     */
    val hostUrl: String get() = getUrlMock()?.trimEnd('/') ?: hostUrlAtLoad
    private val hostUrlAtLoad = "https://" + getBaseDomain()

    /**
     * Uri.getHost can return null for a string without a scheme or authority, so nulls are dropped
     * rather than listed.
     */
    val apiHosts = listOf(baseHostLazy.value, Uri.parse(ServerConfig.SERVER_URL).host)
            .filterNotNull()

    /**
     * Built in this order, which the QUIC list below exposes unchanged. The same host can appear
     * twice when the base and food-driver hosts coincide, as they do with a mock URL.
     */
    val allowedHosts = listOfNotNull(
        baseHostLazy.value,
        Uri.parse(getFoodDriverUrl()).host,
        Uri.parse(ServerConfig.SERVER_URL).host
    )

    val foodDriverHosts = listOfNotNull(
        baseHostLazy.value,
        Uri.parse(getFoodDriverUrl()).host
    )

    fun getEnv(): String {
        return getUrlEnv()
    }

    //文件服务器地址(按国家选择)
    fun getFileUrl(): String {
        return getUrlMock()?.let { it + "file/" } ?: ("https://cf.vendor." + getDomainSuffix() + "/file/")
    }

    fun getDownloadUrl(): String {
        return getUrlMock()?.let { it + "download/" } ?: ("https://cf.vendor." + getDomainSuffix() + "/download/")
    }

    fun getApiHostList(): List<String> {
        return HostConfig.getApiHostList()
    }

    fun getFoodyBaseUrl(): String {
        return (mockUrl?.takeIf { it.isNotEmpty() }) ?: ("https://foody." + getBaseDomain() + "/")
    }

    fun getApiVersion(): String = "4"

    /**
     * 多场景baseDomain
     */
    fun getBaseDomain(): String {
        // Examples: live with country "my" gives "vendor.com.my"; env "uat" with country "th"
        // gives "uat.vendor.co.th".
        return if (LIVE == getEnv()) {
            "vendor." + getDomainSuffix()
        } else ("${getEnv()}.vendor.${getDomainSuffix()}")
    }

    fun getHttpsHost(): String {
        return "https://${getBaseDomain()}"
    }



    fun getUrlEnv(): String {
        // The store default covers a missing key and the elvis covers a null result, so this never
        // returns null.
        return KeyValueStoreFactory.preferencesFor(GLOBAL).getString("url_env", LIVE) ?: LIVE
    }

    fun setUrlEnv(env: String) {
        // The in-memory mock is cleared first so getters switch to the new environment at once;
        // the stored mock is cleared too so it is not read back at the next load.
        mockUrl = null
        val editor = KeyValueStoreFactory.preferencesFor(GLOBAL).edit()
        editor.putString("url_mock", null)
        editor.putString("url_env", env)
        editor.apply()
    }

    /** The server that every host of the app is replaced by, when one is set: its URL, ending in '/'. */
    fun getUrlMock(): String? = mockUrl?.takeIf { it.isNotEmpty() }

    fun setUrlMock(urlMock: String?) {
        // The in-memory copy and the store are updated together; null and an empty string both
        // count as no mock for the getters.
        mockUrl = urlMock
        saveValues("url_mock" to urlMock)
    }

    fun setPushToken(token: String) {
        val editor = KeyValueStoreFactory.preferencesFor(GLOBAL).edit()
        editor.putString("push_token", token)
        editor.apply()
    }

    fun setCountryDomain(countryInDomain: String) {
        mockUrl = null
        val editor = KeyValueStoreFactory.preferencesFor(GLOBAL).edit()
        editor.putString("url_mock", null)
        editor.apply()
        // Converts the domain suffix back to a country code, e.g. "co.th" to "th"; an unknown
        // suffix stores "id".
        val countryInLowercase: String = DomainToCountryMapper.toCountryCode(countryInDomain)
        setCountry(countryInLowercase)
    }

    // 仅 debug 包读取调试配置
    fun isRnDebugBundleEnabled(): Boolean {
        // Non-debug builds always return false, whatever is stored.
        if (AppContextHolder.isDebug()) {
            return KeyValueStoreFactory.preferencesFor("react_debug_info").getBoolean("rn_debug_bundle", false)
        }
        return false
    }

    fun isRnHotUpdateEnabled(): Boolean {
        // Debug builds default to enabled when the flag was never set; other builds always return
        // true.
        if (AppContextHolder.isDebug()) {
            return KeyValueStoreFactory.preferencesFor("react_debug_info").getBoolean("rn_hot_update_enable", true)
        }
        return true
    }


    /**
     * 图片地址统一拼放接口
     */
    fun getImageUrl(imgId: String): String {
        // A blank id gives "" instead of the bare download folder; otherwise "abc" becomes
        // getDownloadUrl() + "abc", which uses the mock URL when one is set.
        return if (imgId.isNotBlank()) {
            getDownloadUrl() + imgId
        } else {
            ""
        }
    }

    fun getPlayStoreUrl(): String {
        return "https://play.google.com/store/apps/details?id=" + AppContextHolder.getAppContext().packageName
    }

    fun getCountry(): String {
        return KeyValueStoreFactory.preferencesFor(GLOBAL).getString("country", "th") ?: "th"
    }

    fun setCountry(value: String) {
        val editor = KeyValueStoreFactory.preferencesFor(GLOBAL).edit()
        editor.putString("country", value)
        editor.apply()
    }

    fun getSelectedMaps(): String {
        return KeyValueStoreFactory.preferencesFor(GLOBAL).getString("K_CHOOSED_MAPS", "") ?: ""
    }

    fun setSelectedMaps(selectedPkg: String) {
        val editor = KeyValueStoreFactory.preferencesFor(GLOBAL).edit()
        editor.putString("K_CHOOSED_MAPS", selectedPkg)
        editor.apply()
    }


    fun getShowReminder(): Boolean {
        return showReminder
    }

    fun getPushToken(): String {
        return KeyValueStoreFactory.preferencesFor(GLOBAL)
            .getString("push_token", "")
            ?: ""
    }

    fun getRnBundleInfoReported(): String {
        return KeyValueStoreFactory.preferencesFor("react_sp_config")
            .getString("rn_bundle_info_reported", "") ?: ""
    }

    fun setRnBundleInfoReported(value: String) {
        val editor = KeyValueStoreFactory.preferencesFor("react_sp_config").edit()
        editor.putString("rn_bundle_info_reported", value)
        editor.apply()
    }

    /**
     * Initialised when the object loads, in declaration order after the host lists above;
     * setShowReminder updates this copy and the store together, and the default is true.
     */
    private var showReminder = KeyValueStoreFactory.preferencesFor(GLOBAL).getBoolean("show_reminder", true)

    fun setShowReminder(show: Boolean) {
        showReminder = show
        saveValues("show_reminder" to show)
    }

    private var certPinnerForTestEnv = KeyValueStoreFactory.preferencesFor(GLOBAL).getBoolean("cert_pinner_for_test_env", false)

    fun isCertPinnerForTestEnv(): Boolean {
        return certPinnerForTestEnv
    }

    fun setCertPinnerForTestEnv(enable: Boolean) {
        certPinnerForTestEnv = enable
        saveValues("cert_pinner_for_test_env" to enable)
    }

    fun getPartnerApiHost(): String {
        // Host and port only, with no scheme, e.g. "partner.api.vendor.co.th:20443" for live in
        // Thailand.
        return "partner.api." + getBaseDomain() + ":20443"
    }

    /**
     * 统一获取文件服务器Host
     */
    fun getFileServerHost(): String {
        // Ignores the environment and the mock URL; only the country changes it.
        return "f.vendor." + getDomainSuffix()
    }

    /**
     * 统一获取文件服务器Url(Https)
     */
    fun getFileServerUrl(): String {
        return "https://" + getFileServerHost() + "/"
    }

    /**
     * 获取文件服务器地址(含端口)
     */
    fun getFileServerAddress(): String {
        return getFileServerHost() + ":18080"
    }

    /**
     * 获取Tracking服务器的Url
     */
    fun getTrackingUrl(): String {
        getUrlMock()?.let { return it + "v4/event_batch" }
        return if (LIVE == getEnv()) {
            "https://ubt.tracking.vendor." + getDomainSuffix() + "/v4/event_batch"
        } else {
            "https://ubt.tracking." + getUrlEnv() + ".vendor." + getDomainSuffix() + "/v4/event_batch"
        }
    }

    fun getCodePushUrl(): String {
        // Ignores the country. Any env not listed gets the same server as live.
        return when (getEnv()) {
            "uat" -> {
                "https://client-codepush.partner.uat.vendor.example/"
            }
            "test" -> {
                "https://client-codepush.partner.test.vendor.example/"
            }
            "staging" -> {
                "https://client-codepush.partner.uat.vendor.example/"
            }
            LIVE -> {
                // live环境
                "https://client-codepush.partner.vendor.example/"
            }
            else -> {
                "https://client-codepush.partner.vendor.example/"
            }
        }
    }

    fun getWsaUrl(): String {
        return "https://wsa.spm." + getBaseDomain() + "/"
    }

    /**
     * 获取文件接口Url
     */
    fun getFilesUrl(): String {
        return getFoodyBaseUrl() + "api/driver/files"
    }

    fun getFoodSupportUrl(): String {
        return "https://food-support." + getBaseDomain()
    }

    fun getFoodMetricUrl(): String {
        return "https://food-metric." + getBaseDomain()
    }

    fun getMallDomain(): String {
        // Same env rule as getBaseDomain but with "mall." in front, e.g. "mall.uat.vendor.co.th".
        return if (LIVE == GlobalConfig.getEnv()) {
            "mall.vendor." + getDomainSuffix()
        } else {
            "mall." + GlobalConfig.getEnv() + ".vendor." + getDomainSuffix()
        }
    }

    fun getFoodDriverUrl(): String {
        return getUrlMock() ?: ("https://food-driver." + getBaseDomain() + "/")
    }

    fun getCometWsUrl(): String {
        return getUrlMock()?.let { it.replaceFirst("http", "ws") + "api/comet" } ?: ("wss://foody." + getBaseDomain() + "/api/comet")
    }


    fun String.withHttps(): String =
        if (!this.startsWith("https://")) "https://$this" else this

    fun <T> saveValues(vararg pairs: Pair<String, T?>) {
        val edit = KeyValueStoreFactory.preferencesFor(GLOBAL).edit()
        for ((key, value) in pairs) {
            // Each value is checked in turn, and String? also matches null, which goes to
            // putString. A value of any other type, or a set with a non-String element, returns
            // before apply, so none of the pairs from this call are saved.
            when (value) {
                is Boolean -> edit.putBoolean(key, value)
                is String? -> edit.putString(key, value)
                is Int -> edit.putInt(key, value)
                is Long -> edit.putLong(key, value)
                is Float -> edit.putFloat(key, value)
                is Set<*> -> {
                    val set = value.takeIf { it.all { element -> element == null || element is String } }
                    @Suppress("UNCHECKED_CAST")
                    (set as? Set<String>)?.let { edit.putStringSet(key, it) } ?: return
                }
                else -> return
            }
        }
        edit.apply()
    }

    val requestCounter = AtomicInteger()

    fun getDomainSuffix(): String {
        // Computed from the stored country on every call rather than cached.
        return CountryToDomainMapper.toDomain(getCountry())
    }

    private var configured = true

    fun setConfigured(configured: Boolean) {
        this.configured = configured
    }

    // The getters above as properties.
    val foodyBaseUrl: String @JvmName("foodyBaseUrlValue") get() = getFoodyBaseUrl()
    val baseUrl: String @JvmName("baseUrlValue") get() = getFoodyBaseUrl()
    fun getBaseUrl(): String = getFoodyBaseUrl()
    val env: String @JvmName("envValue") get() = getEnv()
    val urlEnv: String @JvmName("urlEnvValue") get() = getUrlEnv()
    val domainSuffix: String @JvmName("domainSuffixValue") get() = getDomainSuffix()
    val baseDomain: String @JvmName("baseDomainValue") get() = getBaseDomain()
    val country: String @JvmName("countryValue") get() = getCountry()
    val foodDriverUrl: String @JvmName("foodDriverUrlValue") get() = getFoodDriverUrl()
    val foodSupportUrl: String @JvmName("foodSupportUrlValue") get() = getFoodSupportUrl()
    val fileUrl: String @JvmName("fileUrlValue") get() = getFileUrl()
    val trackingUrl: String @JvmName("trackingUrlValue") get() = getTrackingUrl()
    val cometWsUrl: String @JvmName("cometWsUrlValue") get() = getCometWsUrl()
    val isCertPinnerForTestEnv: Boolean @JvmName("certPinnerForTestEnvValue") get() = certPinnerForTestEnv

    /** The hosts that the Cronet engine serves (CronetInitTask), which the app reaches over QUIC by default. */
    val defaultSupportedQUICDomains: List<String> get() = allowedHosts

    /** The hosts of the food API, whose answers carry a business error code. */
    val foodHosts: List<String> get() = foodDriverHosts

    /** The current environment's API base URL. */
    object Env {
        val foodyBaseUrl: String get() = getFoodyBaseUrl()
    }

    /** The upload channel order that the debug page picks; TCP first with an HTTP retry until one is set. */
    fun getUploadStrategy(): UploadStrategy =
        KeyValueStoreFactory.preferencesFor(GLOBAL).getString("upload_strategy", null)
            ?.let { name -> UploadStrategy.values().firstOrNull { it.name == name } }
            ?: UploadStrategy.TCP_THEN_HTTP_RETRY

    fun setUploadStrategy(strategy: UploadStrategy) {
        // Stores the enum name, which getUploadStrategy matches back; a stored name that matches
        // no constant falls back to TCP_THEN_HTTP_RETRY.
        saveValues("upload_strategy" to strategy.name)
    }

}
