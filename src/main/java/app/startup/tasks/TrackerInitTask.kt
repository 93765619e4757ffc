/*
 * Initializes the tracker SDK at startup, for the uat and live environments only. It passes
 * monitoring parameters and a TrackerConfig whose callbacks the SDK calls later. Those callbacks
 * fetch identifiers, cookies, experiment data and security fields from other app services at call
 * time, and the HTTP client is supplied lazily through a function. DeepLinkDdlHandler builds the
 * deferred deep link endpoint and turns the returned ddl field into a view intent, from which a
 * referral code is extracted.
 */
package app.startup.tasks

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Base64
import app.abtest2.AbTestManager
import app.attribution.AppsFlyerHelper
import app.config2.GlobalConfig
import app.datetime.AppInfoHelper
import app.foreground.AppContextHolder
import app.init.HttpDnsCertPins
import app.login.AppContext
import com.appsflyer.AppsFlyerLib
import com.dalveren.android.network.service.INetworkService
import com.dalveren.apm.base.api.params.ApmParams
import com.dalveren.foody.driver.login.AdvertisingIdHelper
import com.dalveren.shopeetracker.mmp.DDLInterface
import com.dalveren.shopeetracker.model.AbtestExperimentsData
import com.dalveren.shpssdk.ShpssInstall
import contextutil.TaskContexts
import device.DeviceFingerprint
import inittask.HttpClientTask
import logging.Logger2
import networkconfig.NetworkConfig
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import service.ServiceLocator
import trackersdk.TrackerInitializer
import trackersdk.config.TrackerConfig

class TrackerInitTask : HttpClientTask("TrackerInitTask") {

    companion object {
        private const val TAG = "TrackerInitTask"
    }

    override fun run() {
        // The cast throws ClassCastException if the app context is not an Application. It runs
        // before the environment check.
        val context = AppContextHolder.getAppContext() as Application
        if (shouldSkipInit()) return

        // A missing version name becomes an empty string rather than null.
        val version: String = AppInfoHelper.versionName(context) ?: ""
        val apmParams = ApmParams(
            AppContext.LoginStateRegistry.session().apmId(),
            version,
            0f,
            null,
            null,
            null,
            null,
            GlobalConfig.country,
            GlobalConfig.trackingUrl,
            GlobalConfig.country,
            null,
            null,
            null,
            null
        )
        val config = object : TrackerConfig {
            val trackerAppId = 17

            override fun getAppsflyerId(): String? {
                return AppsFlyerLib.getInstance()
                    .getAppsFlyerUID(TaskContexts.contextOf(this@TrackerInitTask))
            }

            override fun getCookieValue(cookieName: String): String? {
                // Only the cookie name is logged, never its value.
                val value = this@TrackerInitTask.getCookieValue(cookieName)
                if (value != null) {
                    Logger2.debug(TAG) { "getCookieValue: $cookieName" }
                }
                return value
            }

            override fun appId(): Int {
                return trackerAppId
            }

            override fun ddlHandler(): DDLInterface {
                return DeepLinkDdlHandler()
            }

            override fun clientProvider(): () -> OkHttpClient {
                // The lambda runs each time the SDK asks for a client. It returns the registered
                // network service's client when there is one, otherwise one built from the default
                // client config.
                return {
                    ServiceLocator.get(INetworkService::class.java)?.client
                        ?: this@TrackerInitTask.createClient(NetworkConfig.defaultClientConfig())
                }
            }

            override fun getExpData(key: String): AbtestExperimentsData {
                // Empty data results from absent track info, a missing or non-array groupId, or a
                // missing version (optLong falls back to -1). Example: {version: 3, groupId: [10,
                // 11]} gives version 3 with ids [10, 11]. A non-numeric id makes getLong throw,
                // and nothing here catches it.
                val trackInfo: JSONObject = AbTestManager.getTrackInfo(key) ?: return AbtestExperimentsData()
                val version = trackInfo.optLong("version", -1)
                val groupId: JSONArray? = trackInfo.optJSONArray("groupId")
                return if (groupId == null || version == -1L) AbtestExperimentsData() else {
                    val ids = mutableListOf<Long>()
                    for (i in 0 until groupId.length()) {
                        ids.add(groupId.getLong(i))
                    }
                    return AbtestExperimentsData(version, ids)
                }
            }

            override fun advertisingId(): String {
                return AdvertisingIdHelper.getAdvertisingId(TaskContexts.contextOf(this@TrackerInitTask))
            }

            override fun primaryDeviceId(): String {
                return DeviceFingerprint.primaryId()
            }

            override fun secondaryDeviceId(): String {
                return DeviceFingerprint.secondaryId()
            }

            override fun getSecurityData(): Map<String, Any> {
                // Only String values of at most 1024 characters are copied. A 2000-character
                // miniToken, or a non-string miniUuid, is left out of the map.
                val infoMap = ShpssInstall.getInstance().customData
                return buildMap<String, Any> {
                    val miniUuid = infoMap["miniUuid"] as? String
                    miniUuid?.let {
                        if (it.length <= 1024) {
                            put("miniUuid", it)
                        }
                    }
                    val miniToken = infoMap["miniToken"] as? String
                    miniToken?.let {
                        if (it.length <= 1024) {
                            put("miniToken", it)
                        }
                    }
                }
            }
        }

        // This is only logged; initialization below goes ahead either way.
        if (context.applicationContext == null) {
            Logger2.error(TAG) { "context.applicationContext is null, maybe you should call init after application created" }
        }
        TrackerInitializer.init(
            context,
            config,
            apmParams
        )
    }

    private fun getCookieValue(cookieName: String): String? {
        var apmCookie: String? = null
        val baseUrl = GlobalConfig.baseUrl
        // Every cookie string for baseUrl is parsed, and the first value found for cookieName
        // wins. No network service, no cookies, or no match gives null.
        ServiceLocator.get(INetworkService::class.java)?.getCookieString(baseUrl)?.let {
            val cookieList = mutableListOf<String>()
            for (cookie in it) {
                HttpDnsCertPins.getCookieValue(cookie, cookieName)?.let { it1 ->
                    cookieList.add(it1)
                }
            }
            apmCookie = cookieList.firstOrNull()
        }
        return apmCookie
    }

    // False only for the uat and live environments
    private fun shouldSkipInit(): Boolean {
        // Any other value, including unexpected ones, returns true and skips initialization.
        return when (GlobalConfig.env) {
            "uat",
            "live"
            -> false

            else -> true
        }
    }

    class DeepLinkDdlHandler : DDLInterface {
        override fun getUrl(): String {
            val conf = GlobalConfig
            // live uses the marketplace host on domainSuffix and every other env uses the
            // test.marketplace host. A mock URL replaces the whole host part, with trailing
            // slashes trimmed so the path joins with a single slash.
            val host = "https://" + (if ("live" == conf.env) "marketplace." + conf.domainSuffix else "test.marketplace." + conf.domainSuffix)
            return (GlobalConfig.getUrlMock()?.trimEnd('/') ?: host) + "/mmp/v1/ddl"
        }

        override fun handleData(jsonObject: JSONObject?) {
            Logger2.debug(TAG) { "handleData $jsonObject" }
            try {
                val ddl = jsonObject?.optString("ddl") ?: return
                // optString returns an empty string for a missing key, so this covers an absent
                // ddl as well as a blank one.
                if (ddl.isEmpty()) return
                // Invalid Base64 throws IllegalArgumentException, which the catch below logs.
                val decodeDdl = String(Base64.decode(ddl, Base64.DEFAULT))
                Logger2.debug(TAG) { decodeDdl }
                val uri = Uri.parse("deliveryapp://$decodeDdl")
                // The intent is never started. It only carries the decoded path, under the
                // deliveryapp scheme, to the referral code extraction.
                val deepLinkIntent = Intent(android.content.Intent.ACTION_VIEW, uri)
                AppsFlyerHelper.extractReferralCode(deepLinkIntent)
            } catch (e: Exception) {
                Logger2.error(TAG) { "${e.message}" }
            }
        }
    }

}
