/*
 * Opens the account module's password-reset screen and returns without waiting for the user to
 * finish. fire runs fireImpl synchronously and records only whether the screen was opened, which
 * hasResult reports; value carries no data.
 */
package chat.ready

import androidx.annotation.AnyThread
import logging.Logger2
import app.login.listener.DeviceInfo
import app.tracker.TrackerUtils
import com.dalveren.tob.acc.ToBAccountManager

internal class ToBPasswordFlow(
    private val request: ToBPasswordRequest
) : BaseReadyResult<Unit>() {

    /**
     * Set to true only when the screen was opened; stays false for a dead or unready activity.
     */
    private var loggedIn: Boolean = false

    override val value: Unit get() {
    }

    @AnyThread
    override suspend fun fire(): ApiResponse<Unit> {
        loggedIn = fireImpl()
        return this
    }

    override fun matchesFlow(clz: Class<out ApiResponse<*>>): Boolean {
        return clz == ToBPasswordFlow::class.java
    }

    override fun hasResult(): Boolean {
        return loggedIn
    }

    private fun fireImpl(): Boolean {
        val activity = request.weakActivity.get()
        if (null == activity || DeviceInfo.isActivityDead(activity)) {
            Logger2.error(TAG) { "fireImpl() >>> context is dead" }
            return false
        }
        if (!super.isActivityReady(activity)) {
            Logger2.error(TAG) { "fireImpl() >>> fail to init ToBAccModule" }
            return false
        }
        // With a null listener this flow does not call setListener, so ToBAccountManager keeps its
        // current listener.
        request.eventListener?.also {
            ToBAccountManager.setListener(it)
        }
        ToBAccountManager.openPasswordReset(activity, true)
        trackView()
        Logger2.info(TAG) { "fireImpl() >>> invoke profile finish" }
        return true
    }

    private fun trackView() {
        TrackerUtils.track("foody_driver_account", action = "view")
    }

    companion object {
        private const val TAG = "ToBSDKPasswordFlow"
    }
}
