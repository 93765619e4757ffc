/*
 * Stand-in for the A/B test SDK's client (the SDK is not served): it fetches the experiments the
 * server assigns to this user and device from <host>/api/abtest/get_client_experiments through the
 * app's AbTestNetwork, keeps the answer in the app's AbTestCache and answers lookups from it.
 * Answer: {"code":0,"data":{"configs":[{"experiments":[{"name","group_name","parameter","point_id"}]}]}}.
 */
package lj

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import mj.AbTestCache
import mj.AbTestConfig
import mj.AbTestNetwork
import nj.LogSettings
import org.json.JSONObject

class AbTestClient private constructor(private val builder: Builder) {

    /** One experiment and the group the user is in. */
    class Experiment(val name: String, private val groupName: String?, private val parameter: String?, val pointId: String?) {
        fun getGroupName(): String? = groupName

        fun getParameter(): String? = parameter
    }

    class V2Config(val experiments: List<Experiment>?)

    private val configs = CopyOnWriteArrayList<V2Config>()

    fun start() {
        builder.cache?.load(CACHE_KEY, "")?.takeIf { it.isNotEmpty() }?.let { parse(it) }
        if (builder.refreshOnStart || builder.autoRefresh) refresh()
    }

    fun refresh() {
        val network = builder.network ?: return
        val config = builder.config
        val params = mutableMapOf<String, Any>()
        if (config != null) {
            params["user_id"] = config.userId()
            params["login_state"] = config.loginState()
            params["device_id"] = config.deviceId().orEmpty()
            params["country"] = config.country()
            params["platform"] = config.platform()
            params["app_version"] = config.appVersion().orEmpty()
            params["bundle_version"] = config.mainBundleVersion()
            params["language"] = config.languageCode()
        }
        network.post("${builder.host.trimEnd('/')}/$PATH", mapOf("Content-Type" to "application/json"), params,
            object : AbTestNetwork.Callback {
                override fun onSuccess(body: String) {
                    if (parse(body)) builder.cache?.save(CACHE_KEY, body)
                }

                override fun onError(message: String?) {
                    if (LogSettings.Flags.debug.enabled()) android.util.Log.w("ABT", "refresh failed: $message")
                }
            })
    }

    /** Reads an answer; false (keeping the experiments held) when it is no OK answer. */
    private fun parse(body: String): Boolean {
        val root = runCatching { JSONObject(body) }.getOrNull() ?: return false
        if (root.optInt("code", -1) != 0) return false
        val list = root.optJSONObject("data")?.optJSONArray("configs") ?: return false
        val parsed = (0 until list.length()).map { i ->
            val exps = list.optJSONObject(i)?.optJSONArray("experiments")
            V2Config(exps?.let { arr ->
                (0 until arr.length()).mapNotNull { arr.optJSONObject(it) }.map {
                    Experiment(it.optString("name"), it.optString("group_name", null), it.optString("parameter", null),
                        it.optString("point_id", null))
                }
            })
        }
        configs.clear()
        configs.addAll(parsed)
        return true
    }

    fun getV2Configs(): List<V2Config> = configs.toList()

    /** The parameter of the named experiment, or [default] when the user is in none of that name. */
    fun getValue(expName: String, default: String): String =
        configs.flatMap { it.experiments.orEmpty() }.firstOrNull { it.name == expName }?.getParameter() ?: default

    /** What to track for a point: the experiment and group behind it, or null. */
    fun getExperiment(pointId: String?): JSONObject? {
        val exp = configs.flatMap { it.experiments.orEmpty() }.firstOrNull { it.pointId != null && it.pointId == pointId }
            ?: return null
        return JSONObject().put("exp_name", exp.name).put("group_name", exp.getGroupName())
    }

    class Builder {
        internal var context: Context? = null
        internal var config: AbTestConfig? = null
        internal var host: String = ""
        internal var network: AbTestNetwork? = null
        internal var refreshOnStart = false
        internal var autoRefresh = false
        internal var cache: AbTestCache? = null

        fun context(context: Context) = apply { this.context = context }
        fun config(config: AbTestConfig) = apply { this.config = config }
        fun host(host: String) = apply { this.host = host }
        fun network(network: AbTestNetwork) = apply { this.network = network }
        fun refreshOnStart(refresh: Boolean) = apply { this.refreshOnStart = refresh }
        fun autoRefresh(refresh: Boolean) = apply { this.autoRefresh = refresh }
        fun cache(cache: AbTestCache) = apply { this.cache = cache }
        fun debug(debug: Boolean) = apply { LogSettings.Flags.debug.set(debug) }
        fun build(): AbTestClient = AbTestClient(this)
    }

    companion object {
        private const val PATH = "api/abtest/get_client_experiments"
        private const val CACHE_KEY = "ab_experiments"
    }
}
