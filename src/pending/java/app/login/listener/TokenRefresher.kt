package app.login.listener

import app.login.LoginServiceHelper
import dispatchers.AppDispatchers
import logging.Logger2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object TokenRefresher {
    /**
     * The mutex serialises refreshes. A concurrent call waits for the running one to finish
     * instead of running in parallel.
     */
    private val mutex = Mutex()
    //标记是否正在刷新 token
    @Volatile
    private var isRefreshing = false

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

    /**
     * Fire-and-forget: the call returns before the refresh starts and reports no result to the
     * caller.
     */
    fun receiveNonce(nonce: String) {
        Logger2.info("TokenRefreshCallback") { "receiveNonce() >>> nonce received" }
        GlobalScope.launch(AppDispatchers.default()) {
            refreshToken(nonce)
        }
    }
}
