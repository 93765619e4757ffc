/*
 * Holds the one A/B test client for the process and passes its results to callers. These are raw
 * track info, name-to-parameter objects for the React Native side, a group entry for the account
 * SDK, and single values or groups by experiment name. init must run first. Until then client is
 * null, and every getter returns null, an empty JsonObject or "". init also registers a login
 * lifecycle so that clearing the login refreshes the client's cache.
 */
package app.abtest2

import com.google.gson.JsonObject
import app.foreground.AppContextHolder
import app.login.listener.LoginLifecycle
import app.login.AppContext
import logging.Logger2
import lj.AbTestClient
import org.json.JSONObject
import logging.Logger2 as TraceLogger
import app.config2.GlobalConfig

object AbTestManager {

    /**
     * Set only by init and read by every getter without synchronisation.
     */
    private var client: AbTestClient? = null;

    fun getTrackInfo(pointId: String?): JSONObject? {
        val value: JSONObject? = client?.getExperiment(pointId)
        Logger2.debug("AbTestManager"){
            "getTrackInfo() >>> pointId: $pointId value: $value"
        }
        return value
    }

    fun getV2AllConfigForRN(): JsonObject {
        val resultJson = JsonObject()
        val client = this.client ?: return resultJson
        try {
            TraceLogger.log("AbTestManager", "getV2ConfigForRN")
            // All experiments across all V2 configs go into one flat object. A later experiment
            // with the same name overwrites an earlier one, and an exception stops the loop but
            // keeps the entries already added.
            client.getV2Configs().forEach { v2Config ->
                v2Config.experiments?.forEach { exp ->
                    resultJson.addProperty(exp.name, exp.getParameter())
                }
            }
        } catch (e: Exception) {
            Logger2.error("AbTestManager"){
                " getV2AllConfigForRN() >>> failed: error: ${e.message}"
            }
        }
        return resultJson
    }

    fun getV2ConfigForAccountSDK(expName: String): JsonObject {
        val resultJson = JsonObject()
        try {
            // An empty name would otherwise contain nothing useful to match, so it returns at
            // once.
            if (expName.isEmpty()) {
                return resultJson
            }
            val client = this.client ?: return resultJson
            client.getV2Configs().forEach { v2Config ->
                v2Config.experiments?.forEach { exp ->
                    if (exp.name.isNotEmpty() && expName.contains(exp.name)) {
                        try {
                            val jobject = JsonObject()
                            jobject.addProperty("group_name", exp.getGroupName())
                            jobject.addProperty("parameter", exp.getParameter())
                            jobject.addProperty("exp_name", exp.name)
                            // Every match is written under the same key "group", so when several
                            // experiments match, only the last one remains.
                            resultJson.add("group", jobject)
                        } catch (e: Exception) {
                            Logger2.error("AbTestManager"){
                                " getV2ConfigForAccountSDK() resultJson.addProperty >>> failed: error: ${e.message}"
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error("AbTestManager"){
                " getV2ConfigForAccountSDK() >>> failed: error: ${e.message}"
            }
        }

        return resultJson
    }

    fun getV2ConfigForRNByList(
        experiments: List<String>?
    ): JsonObject {
        val resultJson = JsonObject()
        try {
            if (experiments.isNullOrEmpty()) {
                return resultJson
            }
            val client = this.client ?: return resultJson
            client.getV2Configs().forEach { v2Config ->
                v2Config.experiments?.forEach { exp ->
                    if (exp.name.isNotEmpty() && experiments.contains(exp.name)) {
                        try {
                            resultJson.addProperty(exp.name, exp.getParameter())
                        } catch (e: Exception) {
                            Logger2.error("AbTestManager"){
                                " getV2ConfigForRN() resultJson.addProperty >>> failed: error: ${e.message}"
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.error("AbTestManager"){
                " getV2ConfigForRN() >>> failed: error: ${e.message}"
            }
        }

        return resultJson
    }

    fun init() {
        client = AbTestClient
            .Builder()
            .context(AppContextHolder.getAppContext())
            .config(AbTestConfigImpl())
            .host(GlobalConfig.hostUrl)
            .network(ABTestNetworkImpl())
            .refreshOnStart(false)
            .autoRefresh(true)
            .cache(AbTestCacheStore())
            .debug(AppContextHolder.isDebug())
            .build();

        // start runs right after build, so calling init again replaces the client and calls
        // registerRefreshCallback a second time.
        client?.start()

        registerRefreshCallback()
    }

    fun refreshCache() {
        Logger2.debug("AbTestManager"){
            "refreshABTestCache()"
        }
        client?.refresh()
    }

    fun getExperimentValue(expName: String) : String {
        // A missing client and a missing value both give "".
        return client?.getValue(expName, "") ?: ""
    }

    /** The group the user is in for experiment [expName]; empty when there is no client or no such experiment. */
    fun getExperimentGroup(expName: String): String =
        client?.getV2Configs()?.flatMap { it.experiments.orEmpty() }?.firstOrNull { it.name == expName }?.getGroupName() ?: ""

    fun registerRefreshCallback() {
        // Only onLoginCleared does anything. After logout it refreshes the cache so the client can
        // fetch experiments for the logged-out state, where AbTestConfigImpl reports userId 0.
        AppContext.LoginStateRegistry.addLifecycle(object : LoginLifecycle {
            override fun onLoginStarted() {
            }
            override fun onLoginCleared() {
                refreshCache()
            }
        }, true)
    }
}
