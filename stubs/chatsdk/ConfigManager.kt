/*
 * Stand-in for the live chat SDK (not served): holds the configuration the host gave it.
 */
package chatsdk

import chatsdk.config.SdkConfig

object ConfigManager {
    @Volatile
    var config: SdkConfig? = null
        private set

    fun init(config: SdkConfig) {
        this.config = config
    }
}
