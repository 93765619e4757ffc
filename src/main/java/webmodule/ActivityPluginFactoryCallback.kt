package webmodule

import com.dalveren.tob.acc.ToBWebActivity
import jsbridge.PluginGroupBase

/** The host app's own web bridge handlers, made for each account web screen. */
interface ActivityPluginFactoryCallback {
    fun create(activity: ToBWebActivity): PluginGroupBase
}
