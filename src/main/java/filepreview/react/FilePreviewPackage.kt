/*
 * Connects one FilePreviewer.Factory to two bridges: a web-bridge plugin group and a React Native
 * package. createPreviewPackage calls factory.init with the given context and wraps the resulting
 * previewer in a PreviewProviderPackage, which exposes it through a single WBFilePreviewModule.
 * createReactPackage registers no view managers and one RNFilePreviewModule, which receives the
 * factory itself rather than a built previewer.
 */
package filepreview.react

import android.content.Context
import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager
import com.dalveren.addon.filepreview.bridge.react.RNFilePreviewModule
import webbridge.BridgeHandler
import webbridge.PluginGroupBase
import java.util.Collections
import webpreview.WBFilePreviewModule

class FilePreviewPackage(private val factory: FilePreviewer.Factory) {

    class PreviewProviderPackage(
        private val context: Context,
        private val provider: FilePreviewer
    ) : PluginGroupBase() {
        override fun getModules(): MutableList<BridgeHandler<*, *>> =
            Collections.singletonList(
                WBFilePreviewModule(context, provider),
            )
    }

    fun createPreviewPackage(context: Context): PluginGroupBase {
        // factory.init runs on every call, so calling this twice produces two separate previewers.
        return PreviewProviderPackage(context, factory.init(context))
    }

    fun createReactPackage(): ReactPackage =
        object : ReactPackage {
            override fun createViewManagers(reactContext: ReactApplicationContext) =
                emptyList<ViewManager<View, ReactShadowNode<*>>>()

            override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
                return Collections.singletonList(RNFilePreviewModule(reactContext, factory))
            }
        }
}
