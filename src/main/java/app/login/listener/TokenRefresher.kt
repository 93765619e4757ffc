/*
 * Coordinates a nonce-driven re-login and related token chores. receiveNonce starts refreshToken
 * on a background coroutine. refreshToken serializes attempts with a mutex and a flag, then calls
 * LoginServiceHelper.requestLogin. The object also cancels the scheduled background refresh work
 * and posts the push token to the driver device endpoint.
 */
package app.login.listener

import app.config2.GlobalConfig
import app.foreground.AppContextHolder
import app.login.LoginServiceHelper
import app.login.LoginStateRegistry
import app.login.TokenRefreshWorker
import com.dalveren.android.network.service.INetworkService
import service.ServiceLocator
import dispatchers.AppDispatchers
import logging.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object TokenRefresher {
    /**
     * Makes concurrent refreshToken calls wait their turn instead of running requestLogin at the
     * same time.
     */
    private val mutex = Mutex()
    //标记是否正在刷新 token
    @Volatile
    private var isRefreshing = false

    /**
     * Failures from requestLogin are logged and not rethrown. The flag is reset in finally, so a
     * later nonce can start a new attempt.
     */
    suspend fun refreshToken(nonce: String) {
        mutex.withLock {
            if (isRefreshing) {
                Logger2.info("TokenRefreshCallback") { "Token refresh already in progress, skipping" }
                return
            }
            isRefreshing = true
            Logger2.info("TokenRefreshCallback") { "Starting token refresh with nonce" }
            try {
                LoginServiceHelper.requestLogin(nonce)
                Logger2.info("TokenRefreshCallback") { "Token refresh completed successfully" }
            } catch (e: Exception) {
                Logger2.error("TokenRefreshCallback") { "Token refresh failed: ${e.message}" }
            } finally {
                isRefreshing = false
                Logger2.info("TokenRefreshCallback") { "Token refresh finished" }
            }
        }
    }

    fun isRefreshing(): Boolean = isRefreshing

    /** Drops the queued background re-login, as a refresh now under way replaces it. */
    fun cancelRetryJob() {
        val context = AppContextHolder.appContext()
        // Only work scheduled under exactly this name, the package name, a colon and the tag, is
        // cancelled.
        TokenRefreshWorker.cancelScheduled(context.packageName + ":" + TokenRefreshWorker.TAG_TOKEN_REFRESH)
    }

    /** Registers the device's push token for the signed-in driver with the driver API. */
    suspend fun uploadDeviceToken(pushToken: String) {
        val session = LoginStateRegistry.currentLoginData()
        val body = mapOf("device_id" to DeviceInfo.getDeviceId(), "push_token" to pushToken, "token" to session.token())
        // The POST runs on the IO dispatcher. The response is null when no INetworkService is
        // registered, and the log then shows "not sent".
        val response = withContext(AppDispatchers.io()) {
            ServiceLocator.get(INetworkService::class.java)?.doPost(GlobalConfig.foodyBaseUrl + "api/driver/device", body)
        }
        response?.close()
        Logger2.info("TokenRefreshCallback") { "uploadDeviceToken() >>> ${response?.code() ?: "not sent"}" }
    }

    fun receiveNonce(nonce: String) {
        Logger2.info("TokenRefreshCallback") { "receiveNonce() >>> nonce received" }
        // Fire-and-forget: this returns at once, and the refresh runs later on the default
        // dispatcher.
        GlobalScope.launch(AppDispatchers.default()) {
            refreshToken(nonce)
        }
    }
}
