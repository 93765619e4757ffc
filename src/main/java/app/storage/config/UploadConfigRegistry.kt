/*
 * Maps key 1 to a config with threshold 5, interval 10.
 */
package app.storage.config

object UploadConfigRegistry {
    val configs = mapOf(
        1 to UploadConfig(threshold = 5, interval = 10)
    )
}
