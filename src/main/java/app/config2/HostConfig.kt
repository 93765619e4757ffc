/*
 * Holds fixed host settings and builds the help-center URL and API host list from GlobalConfig on
 * every call, without caching, so they follow changes to the environment, country or mock URL.
 */
package app.config2

/**
 * 主机配置
 */
object HostConfig {

    /**
     * 是否启用调试主机
     */
    fun isDebugHostEnabled(): Boolean = false


    /**
     * 获取基础设施主机地址
     */
    fun getInfraHost(): String = "df.infra.sz.vendor.example"

    /**
     * 获取帮助中心URL
     * live 环境返回正式地址，其他环境返回对应环境的地址
     */
    fun getHelpCenterUrl(): String {
        // Any env other than "live" becomes a subdomain, e.g. "uat" gives help.uat.vendor.example.
        return if (GlobalConfig.LIVE == GlobalConfig.getEnv()) {
            "https://help.vendor.example/portal?source=2"
        } else {
            "https://help.${GlobalConfig.getEnv()}.vendor.example/portal?source=2"
        }
    }


    /**
     * 获取API主机列表
     */
    fun getApiHostList(): List<String> {
        return listOf(
            GlobalConfig.getBaseDomain(),
            GlobalConfig.getFoodyBaseUrl(),
            GlobalConfig.getFoodSupportUrl(),
            GlobalConfig.getMallDomain(),
            GlobalConfig.getFoodDriverUrl(),
            GlobalConfig.getWsaUrl()
        )
    }
}
