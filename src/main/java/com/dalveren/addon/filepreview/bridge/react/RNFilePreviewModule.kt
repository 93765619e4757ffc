/*
 * Exposes file preview to React Native JavaScript under that module name. Each call builds a
 * previewer from the injected factory and settles the JS promise from the previewer's result
 * callback.
 */
package com.dalveren.addon.filepreview.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import filepreview.react.FilePreviewer

/** "FilePreview" for React Native pages: previewFile(url, fileName) opens the file preview screen. */
class RNFilePreviewModule(reactContext: ReactApplicationContext, private val factory: FilePreviewer.Factory) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "FilePreview"

    @ReactMethod
    fun previewFile(url: String, fileName: String?, promise: Promise) {
        // Resolves with true on success; otherwise rejects with the code PREVIEW_FAILED and the
        // previewer's message.
        factory.init(reactApplicationContext).previewFile(url, fileName) { success, errorMessage ->
            if (success) promise.resolve(true) else promise.reject("PREVIEW_FAILED", errorMessage)
        }
    }
}
