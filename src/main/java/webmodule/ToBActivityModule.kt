package webmodule

import com.dalveren.tob.acc.ToBWebActivity
import jsbridge.PluginGroupBase

/**
 * ToBWebActivity 内的 webview 模块
 *
 */
abstract class ToBActivityModule(val activity: ToBWebActivity) : PluginGroupBase()
