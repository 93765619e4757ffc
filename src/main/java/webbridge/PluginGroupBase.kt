package webbridge

/** The bridge module group, under the name the file preview package imports it by. */
typealias PluginGroupBase = jsbridge.PluginGroupBase
