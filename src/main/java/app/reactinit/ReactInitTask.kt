/*
 * run sets React up in a fixed order. It passes the log adapter to ReactSDK, builds a
 * ReactInstanceManager with three packages, and installs a runtime for the main app record on that
 * manager. It then registers IReactService and, last of all, starts the React context in the
 * background. driverPackage builds its modules and view managers only when the instance manager
 * asks with a context, not when this object is created.
 */
package app.reactinit

import android.app.Application
import android.view.View
import app.foreground.AppContextHolder
import app.react.bridge.DataReactPackage
import callback.NamedPlainTask
import com.dalveren.android.react.impl.ReactServiceImpl
import com.dalveren.android.react.service.IReactService
import com.dalveren.foody.driver.react.module.spp.NotiRegisterModule
import com.dalveren.livechat.addon.chat.react.LiveChatSDKModule
import com.dalveren.mms.uploadrn.MMCUploadSDKModule
import com.dalveren.mms.uploadrn.SZUploadSDKModule
import com.dalveren.react.module.DriverRNModuleMap
import com.dalveren.react.module.DriverRNViewManagerMap
import com.dalveren.react.sdk.ReactSDK
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import com.dalveren.react.sdk.reactmanager.ReactRuntime
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import filepreview.react.FilePreviewPackage
import livechat.bridge.LiveChatBridgeImpl
import logging.ReactLogAdapter
import previewprovider.PreviewProvider
import service.ServiceLocator

/**
 * Starts React at app start: the "main" React app with the app's native modules and view
 * managers (DriverRNModuleMap, DriverRNViewManagerMap, the server notification module, the upload
 * modules, the live chat module, the data bridge and file preview), and the React service pages and pushes reach it through.
 */
object ReactInitTask : NamedPlainTask("ReactInitTask") {

    /**
     * Name of the app record installed below; it is public, unlike the bundle path and version.
     */
    const val MAIN_APP = "main"
    private const val MAIN_BUNDLE_PATH = "assets://rn/main"
    /**
     * The version and the assets path go into the AppRecord together.
     */
    private const val MAIN_BUNDLE_VERSION = 0

    /** The modules and view managers the app registers itself. */
    private val driverPackage = object : ReactPackage {
        // Called with each React context; every call builds new module instances bound to that
        // context.
        override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> =
            mutableListOf<NativeModule>().apply {
                addAll(DriverRNModuleMap.loadRNModules(reactContext))
                add(NotiRegisterModule(reactContext))
                add(SZUploadSDKModule(reactContext))
                add(MMCUploadSDKModule(reactContext))
                // The live chat module gets its own bridge built on the same context.
                add(LiveChatSDKModule(reactContext, LiveChatBridgeImpl(reactContext)))
            }

        // The cast changes only the static type; the list from DriverRNViewManagerMap is returned
        // as the same object.
        override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> =
            @Suppress("UNCHECKED_CAST")
            (DriverRNViewManagerMap.loadRNViewManager() as MutableList<ViewManager<View, ReactShadowNode<*>>>)
    }

    override fun run() {
        ReactSDK.init(ReactLogAdapter())
        // The application context is cast to Application, and the build fails with a
        // ClassCastException if it is not one.
        val instanceManager = ReactInstanceManager.builder()
            .setApplication(AppContextHolder.getAppContext().applicationContext as Application)
            .addPackage(driverPackage)
            .addPackage(DataReactPackage())
            .addPackage(FilePreviewPackage(PreviewProvider.instance).createReactPackage())
            .build()
        // The runtime receives the same instanceManager that is started at the end of run.
        ReactSDK.install(ReactRuntime(AppRecord(MAIN_APP, MAIN_BUNDLE_VERSION, MAIN_BUNDLE_PATH), instanceManager))
        ServiceLocator.register(IReactService::class.java) { ReactServiceImpl() }
        // This is the last step, and it runs asynchronously, so run returns before the React
        // context and its modules exist.
        instanceManager.createReactContextInBackground()
    }
}
