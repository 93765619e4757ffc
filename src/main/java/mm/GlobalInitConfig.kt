package mm

import boot.InitConfig

/**
 * The process's one InitConfig, handed to the task providers while graphs are built.
 */
object GlobalInitConfig {
    private val config = InitConfig()

    fun config(): InitConfig = config
}
