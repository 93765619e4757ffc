/*
 * Builds the list of JS bridge handlers for a ToBWebActivity, skipping any module name already in
 * existedModule and keeping only the first handler per name. Handlers come either from factories,
 * created on demand in getHandlers, or as ready-made instances built when the registry is
 * constructed. getHandlers walks the factories first and then allModules, so on a name clash the
 * factory's handler wins.
 */
package webmodule

import accountbridge.AccountInfoBridge
import accountbridge.AccountStatusBridge
import app.abtest.ABTestExperimentHandler
import app.biometric.bridge.BiometricInfoBridge
import app.biometric.bridge.BiometricSetupBridge
import app.biometric.bridge.BiometricStatusBridge
import app.biometric.bridge.DisableBiometricBridge
import app.biometric.bridge.EnableBiometricBridge
import app.biometric.bridge.GetLocalStorageBridge
import app.biometric.bridge.IsEnableBiometricBridge
import com.dalveren.tob.acc.ToBAccountManager
import com.dalveren.tob.acc.ToBWebActivity
import jsbridge.BridgeHandler
import nativebridge.NativeNavigationBridge
import nativebridge.NativeStorageBridge
import nativeinfo.NativeInfoBridge
import webbridge.AppInfoHandler
import webbridge.ConfigurePageHandler
import webbridge.JumpHandler
import webbridge.LogoutHandler
import webbridge.NavigateHandler
import webbridge.PopWebViewHandler
import webbridge.TongdunBlackboxHandler
import webbridge.TrackBIEventHandler
import webbridge.WebHandlerFactory
import webbridge.WebNotifyHandler
import whatsapp.CheckWhatsappAvailableHandler
import whatsapp.OpenWhatsappHandler

/**
 * ToBWebActivity 内的 webview 模块注册
 *
 */
class ToBModuleRegistry(
    activity: ToBWebActivity,
    val existedModule: Set<String>
) : ToBActivityModule(activity) {
    val primaryModules: List<BridgeHandler<out Any, out Any>> = listOf(
        BiometricStatusBridge(activity),
        IsEnableBiometricBridge(activity),
        EnableBiometricBridge(activity),
        DisableBiometricBridge(activity),
        BiometricSetupBridge(activity),
        GetLocalStorageBridge(activity),
        BiometricInfoBridge(activity)
    )
    val secondaryModules: List<BridgeHandler<out Any, out Any>> = listOf(
        CheckWhatsappAvailableHandler(activity),
        OpenWhatsappHandler(activity)
    )

    val moduleProviders: List<WebHandlerFactory> = listOf(
        JumpHandler(activity),
        NavigateHandler(activity),
        PopWebViewHandler(activity),
        ConfigurePageHandler(activity),
        WebNotifyHandler(activity),
        AppInfoHandler(activity),
        TongdunBlackboxHandler(activity),
        LogoutHandler(activity),
        TrackBIEventHandler(activity)
    )

    /**
     * Declared after primaryModules and secondaryModules because property initializers run in
     * declaration order, and spreading them any earlier would read null. The account provider is
     * fetched from ToBAccountManager once, at construction.
     */
    val allModules: List<BridgeHandler<*, *>> = listOf(
        AccountInfoBridge(activity, ToBAccountManager.getConfig().getAccountProvider()),
        AccountStatusBridge(activity, ToBAccountManager.getConfig().getAccountProvider()),
        NativeInfoBridge(activity),
        *primaryModules.toTypedArray(),
        *secondaryModules.toTypedArray(),
        NativeNavigationBridge(activity),
        NativeStorageBridge(activity),
        ABTestExperimentHandler(activity)
    )

    override fun getHandlers(): List<BridgeHandler<*, *>> {
        // Copies existedModule, so marking names as added never changes the caller's set.
        val addedModules = HashSet(existedModule)
        val moduleList = ArrayList<BridgeHandler<*, *>>()
        moduleProviders.forEach { provider ->
            if (!addedModules.contains(provider.getModuleName())) {
                val handler = provider.createHandler()
                // If a factory's created handler reports a different module name, require throws
                // IllegalArgumentException and no list is returned.
                require(provider.getModuleName() == handler.getModuleName()) { "module name is not consistent $provider" }
                addedModules.add(provider.getModuleName())
                moduleList.add(provider.createHandler())
            }
        }
        // Fixed handlers come second; e.g. if a factory and an allModules entry share a name, only
        // the factory's handler is returned.
        allModules.forEach { handler ->
            if (!addedModules.contains(handler.getModuleName())) {
                addedModules.add(handler.getModuleName())
                moduleList.add(handler)
            }
        }
        return moduleList
    }
}
