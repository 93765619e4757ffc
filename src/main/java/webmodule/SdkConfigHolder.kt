package webmodule

import com.dalveren.tob.acc.ToBAccountManager
import tob.acc.config.ViewCollection as AccConfig

/** The account SDK's config, or why there is none (the SDK has not been started). */
object SdkConfigHolder {
    fun getConfig(): Result<AccConfig> = runCatching {
        check(ToBAccountManager.isInitialized) { "ToBAccountManager is not initialized" }
        ToBAccountManager.getConfig()
    }
}
