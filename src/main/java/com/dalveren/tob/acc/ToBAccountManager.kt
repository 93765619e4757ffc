/*
 * Holds the account SDK's process-wide state and opens its web pages. init stores the application
 * context and config, registers a "ToBAccount" router module, creates the navigation tracker, runs
 * any web setup, and then writes the device cookies for the web pages. The open methods build URLs
 * from baseUrl and the app language, then start ToBWebActivity. Page events reach the host through
 * a local broadcast and a weakly held listener.
 */
package com.dalveren.tob.acc

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.webkit.CookieManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.aop.AopHelper
import tob.acc.config.ViewCollection as AccConfig
import tob.acc.config.ClientIdHolder
import tob.acc.config.EventListener
import com.google.gson.JsonObject
import external.link.Logger2
import navigation.NavigationService
import router.ModuleDefinition
import web.bridge.DeeplinkCallback
import app.webcookie.ApiDomain
import app.webcookie.CookieSession
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object ToBAccountManager {
    /**
     * Returns the application context stored by init, or null before init has run.
     */
    @get:JvmName("contextOrNull")
    val context: Context?
        get() = appContext

    fun getContext(): Context? = context
    /**
     * Becomes true only at the end of init, after the module is registered and the tracker is
     * created.
     */
    @get:JvmName("initialized")
    var isInitialized = false
        private set

    fun isInitialized(): Boolean = isInitialized
    private var appContext: Context? = null
    /**
     * The listener is held weakly, so the manager does not keep it alive. Once it is collected,
     * events go out only as broadcasts.
     */
    private var listenerRef: WeakReference<EventListener>? = null
    private var givenConfig: AccConfig? = null

    /** The config [init] was given; read before init, init runs first. */
    @get:JvmName("currentConfig")
    var config: AccConfig
        get() = givenConfig ?: getConfig()
        /**
         * Only init writes the config.
         */
        private set(value) {
            givenConfig = value
        }
    private var tracker: NavigationService? = null
    private var webListener: DeeplinkCallback? = null
    /**
     * Only openSignup and openOtpLogin set this value; the other open methods leave it as it was.
     */
    private var sourceOperation: SourceOperation = SourceOperation.UNDEFINED

    @get:JvmName("loggerOrNull")
    val logger: Logger2?
        get() = try {
            // Catches the IllegalArgumentException that requireNotNull throws in getConfig, so
            // this yields null instead of throwing before init.
            getConfig().consumerLogger
        } catch (e: IllegalArgumentException) {
            null
        }

    fun getConfig(): AccConfig {
        // Runs on every call, before the null check.
        initAuthSdk()
        return requireNotNull(givenConfig) { "ToBAccountManager.init() has not run" }
    }

    fun getLogger(): Logger2? = logger

    fun getTracker(): NavigationService? = tracker

    fun getSourceOperation(): SourceOperation = sourceOperation

    fun resetSourceOperation() {
        sourceOperation = SourceOperation.UNDEFINED
    }

    fun setWebListener(
        tobWebActivityListener: DeeplinkCallback,
    ) {
        webListener = tobWebActivityListener
    }

    fun setListener(listener: EventListener) {
        this.listenerRef = WeakReference(listener)
    }

    @JvmStatic
    fun init(
        context: Context,
        toBAccConfig: AccConfig
    ) {
        // Keeps the application context rather than the passed one, so the singleton holds no
        // activity.
        appContext = context.applicationContext
        config = toBAccConfig
        toBAccConfig.initializer.register(
            3,
            ModuleDefinition("ToBAccount").apply {
                // In strictMode the module is registered with no web route handler.
                if (!toBAccConfig.strictMode) {
                    this.addHandler(ToBWebRoute())
                }
            },
        )
        tracker = NavigationService.initNew(
            toBAccConfig.initializer,
            toBAccConfig.hostActivityClass,
        )
        (toBAccConfig.webConfig)?.let {
            // webConfig, when set, is invoked once here.
            it()
        }
        // Set before the cookie steps, so a failure while writing cookies still leaves the manager
        // marked initialized.
        isInitialized = true
        syncCookies()
        reportAppInfo()
    }

    fun createSceneData(scene: String, data: JsonObject?): JsonObject {
        val json = JsonObject()
        json.addProperty("scene", scene)
        // For a null data, Gson stores a JSON null, giving {"scene":"x","data":null}.
        json.add("data", data)
        return json
    }

    fun openSignup(activity: Activity, followAppLanguage: Boolean = false) {
        val tag = StringBuilder()
        if(followAppLanguage) {
            if (!config?.applicationProvider?.appInfo?.language.isNullOrBlank()) {
                tag.append("&lang=").append(config?.applicationProvider?.appInfo?.language)
            }
        }
        sourceOperation = SourceOperation.SIGNUP
        activity.startActivity(ToBWebActivity.createIntent(activity, "${getConfig().baseUrl}/authenticate/signup?is_initial=true$tag"))
    }

    fun openOtpLogin(
        activity: Activity,
        followAppLanguage: Boolean = false,
        isInitial: Boolean = true
    ) {
        val tag = StringBuilder()
        if(isInitial) {
            tag.append("?is_initial=true")
        }
        if(followAppLanguage) {
            if (!config?.applicationProvider?.appInfo?.language.isNullOrBlank()) {
                // The separator depends on what is already there: with isInitial false the URL
                // ends "/login/otp?lang=en", and with both set it ends "?is_initial=true&lang=en".
                tag.append(if(tag.isEmpty()) "?" else "&")
                    .append("lang=").append(config?.applicationProvider?.appInfo?.language)
            }
        }
        val url = "${getConfig().baseUrl}/authenticate/login/otp$tag"
        sourceOperation = SourceOperation.LOGIN_WITH_OTP
        activity.startActivity(ToBWebActivity.createIntent(activity, url))
    }

    fun openUrl(url: String, activity: Activity, followAppLanguage: Boolean) {
        val tag = StringBuilder()
        if(followAppLanguage) {
            if (!config?.applicationProvider?.appInfo?.language.isNullOrBlank()) {
                // Uses "&" if the caller's URL already has a query, so "x?a=1" becomes
                // "x?a=1&lang=en". This does not change sourceOperation.
                tag.append(if(!url.contains('?')) "?" else "&")
                    .append("lang=").append(config?.applicationProvider?.appInfo?.language)
            }
        }
        activity.startActivity(ToBWebActivity.createIntent(activity, url + tag))
    }

    fun openPasswordReset(activity: Activity, followAppLanguage: Boolean) {
        val tag = StringBuilder()
        if(followAppLanguage) {
            if (!config?.applicationProvider?.appInfo?.language.isNullOrBlank()) {
                tag.append("&lang=").append(config?.applicationProvider?.appInfo?.language)
            }
        }
        activity.startActivity(ToBWebActivity.createIntent(activity, "${getConfig().baseUrl}/user/password?is_initial=true$tag"))
    }

    fun openAccountPage(activity: Activity, followAppLanguage: Boolean) {
        val tag = StringBuilder()
        if(followAppLanguage) {
            if (!config?.applicationProvider?.appInfo?.language.isNullOrBlank()) {
                tag.append("&lang=").append(config?.applicationProvider?.appInfo?.language)
            }
        }
        activity.startActivity(ToBWebActivity.createIntent(activity, "${getConfig().baseUrl}/user/account?is_initial=true$tag"))
    }

    fun clearWebListener(listener: DeeplinkCallback?) {
        // Clears only when the stored callback equals the one passed, so a stale caller cannot
        // drop a newer callback.
        if (webListener == listener) {
            webListener = null
        }
    }

    fun sendBroadcastEvent(key: String, payload: JsonObject?) {
        // The broadcast is skipped when there is no context, but the listener is still called.
        context?.let { cxt ->
            val data = payload?.deepCopy()?.toString()
            LocalBroadcastManager.getInstance(cxt.applicationContext)
                .sendBroadcast(
                    Intent(key).apply {
                        putExtra("data", data)
                    }
                )
        }
        // The listener gets its own deep copy, so changes it makes do not reach the caller's
        // object.
        listenerRef?.get()?.onEvent(key, payload?.deepCopy())
    }

    /**
     * update CookieSession / ApiDomain at start
     */
    fun reportAppInfo() {
        // Does nothing unless networkConfig is set. Otherwise it refreshes the API domain and then
        // stores the device id, partner id, fingerprint and language.
        config?.networkConfig?.let {
            ApiDomain.updateDomain()
            CookieSession.storeDeviceCookies(
                config?.applicationProvider?.appInfo?.deviceId,
                config?.partnerId,
                config?.applicationProvider?.appInfo?.deviceFingerprint,
                config?.applicationProvider?.appInfo?.language
            )
        }
    }

    /**
     * init essential cookies for web
     */
    fun syncCookies() {
        logger?.log(message = "SPC_CLIENTID is " + (config?.partnerId ?: "null"))
        logger?.log(message = "SPC_DID is " + config?.applicationProvider?.appInfo?.deviceId)
        logger?.log(message = "SPC_F is " + config?.applicationProvider?.appInfo?.deviceFingerprint)
        logger?.log(message = "SPC_CLIENTID is " + (config?.partnerId ?: "null"))

        try {
            // A null whitelist is treated as empty.
            val whitelistedDomains = getConfig().whitelistedDomains ?: listOf()
            CookieManager.getInstance().setAcceptCookie(true)
            val cookieManager = CookieManager.getInstance()
            // A null host skips all cookie writes, but flush still runs.
            val domains = Uri.parse(config?.baseUrl).host?.split(".")
            domains?.let {
                // walks the host from its last label to the first and sets the cookies on every parent domain
                var isFirst = true
                // For host "m.example.com", the first step gives ".example.com" and the next gives
                // ".m.example.com", each one getting the full cookie set. A single-label host
                // never enters the lambda, so no cookies are set.
                domains.reduceRight { s, acc ->
                    val domain = when (isFirst) {
                        true -> {
                            isFirst = false
                            ".$s.$acc"
                        }
                        false -> ".$s$acc"
                    }
                    // Every cookie gets a 31536000-second Max-Age on the current parent domain.
                    val durCookie = "; Max-Age=31536000; Domain=$domain; Path=/;"
                    val clientID = ClientIdHolder.getClientId()
                    // The client id cookie is written only when the id is non-null and non-empty.
                    clientID?.let {
                        if(it.isNotEmpty()) {
                            cookieManager.setCookie(config?.baseUrl, "SPC_CLIENTID=$clientID$durCookie")
                        }
                    }
                    cookieManager.setCookie(config?.baseUrl, "SPC_DID=" + config?.applicationProvider?.appInfo?.deviceId + durCookie)
                    cookieManager.setCookie(config?.baseUrl, "SPC_F=" + config?.applicationProvider?.appInfo?.deviceFingerprint + durCookie)
                    cookieManager.setCookie(config?.baseUrl, "language=" + config?.applicationProvider?.appInfo?.language + durCookie)
                    whitelistedDomains.forEach {
                        // Each whitelisted entry is passed as a cookie string, with the domain
                        // string as the URL.
                        cookieManager.setCookie(domain, it)
                    }
                    // The returned domain becomes acc for the next, shorter label.
                    domain
                }
            }
            // Persists the cookies written above.
            cookieManager.flush()
        } catch (ex: Exception) {
            // Errors are only logged, so init goes on to reportAppInfo.
            Log.d("Casey Test", ex.message.toString())
        }
    }

    @JvmStatic
    fun initAuthSdk() {
        AopHelper.ensureToBAccInit()
    }
}

/** The account SDK's navigator and sign-in source. */
val ToBAccountManager.tracker: NavigationService?
    get() = getTracker()

/**
 * Reads the same value as getSourceOperation.
 */
val ToBAccountManager.sourceOperation: SourceOperation
    get() = getSourceOperation()

/** Broadcasts a page's notice to the host app. */
fun ToBAccountManager.sendBroadcastEvent(action: String, data: JsonObject?) =
    sendBroadcastEvent(key = action, payload = data)
