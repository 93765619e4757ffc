/*
 * Decides whether uploads should try HTTP first, returning true only when both the remote config
 * flag and the app config toggle are on.
 */
package app.upload

import appconfig.AppConfigHolder
import logging.Logger2
import remoteconfig.UploadConfig

object UploadStrategy2 {

    /**
     * The lazy value is computed on the first call and then kept, so later changes to either flag
     * are not seen.
     */
    private val uploadHttpFirst by lazy {
        val firebase = UploadConfig.isHttpFirstEnabled()
        val server = AppConfigHolder.get().toggles().isUploadHttpFirst()
        Logger2.debug("ABT#UploadStrategy") { "[uploadHttpFirst] acme=$server firebase=$firebase" }
        firebase && server
    }

    fun isUploadHttpFirst(): Boolean {
        return uploadHttpFirst
    }
}
