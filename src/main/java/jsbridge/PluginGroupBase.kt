package jsbridge

/**
 * A group of bridge modules that a host hands to a web page as one: a group lists its modules by
 * overriding one of [plugins], [getHandlers], [getModules] (the names its users give it), and the
 * page's bridge reads them through [modules] or [getPackages].
 */
abstract class PluginGroupBase {
    open fun plugins(): List<BridgeHandler<*, *>> = emptyList()

    open fun getHandlers(): List<BridgeHandler<*, *>> = plugins()

    open fun getModules(): MutableList<BridgeHandler<*, *>> = getHandlers().toMutableList()

    fun modules(): List<BridgeHandler<*, *>> = getModules()

    fun getPackages(): List<BridgeHandler<*, *>> = getModules()
}
