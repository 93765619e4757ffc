package webbridge

/** The bridge module group. */
typealias PluginGroupBase = jsbridge.PluginGroupBase
