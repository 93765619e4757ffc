/*
 * Takes a JSON string with a base64 image and an mmsBizId from React Native, uploads the image and
 * resolves a JSON string that holds imageId only when the upload returned one. On the IO
 * dispatcher, the bytes are decoded, written to a timestamped file in the app cache directory,
 * passed by path to MitUploader and the file is deleted afterwards. Bad input, failed file
 * creation and failed uploads are reported or logged, but the promise is always resolved and never
 * rejected.
 */
package com.dalveren.foody.driver.react.module

import android.util.Base64
import android.util.Log
import com.google.gson.JsonObject
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import report.ErrorReporter
import app.foreground.AppContextHolder
import media.MitUploader
import logging.Logger2
import json.JsonConverter
import json.JsonHelper
import dispatchers.AppDispatchers
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("FoodyMMCUploadSDKModule")
class FoodyMMCUploadSDKModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "FoodyMMCUploadSDKModule"
        const val MODULE_NAME = "FoodyMMCUploadSDKModule"
    }

    @ReactMethod
    fun uploadBase64ImageToMMS(input: String?, promise: Promise) {
        Logger2.debug(TAG) { "uploadBase64ImageToMMS(), $input" }
        GlobalScope.launch(AppDispatchers.ioDispatcher()) {
            val resultObj = JsonObject()
            val inputJson = input?.let { JsonConverter.parseJsonObject(it) }
            val base64String = inputJson?.let { JsonHelper.getString(it, "base64String") }
            val mmsBizId = inputJson?.let { JsonHelper.getInt(it, "mmsBizId") }
            // Decoding runs only when base64String is non-empty and mmsBizId is present; text that
            // is not valid base64 throws IllegalArgumentException and yields null bytes.
            val bytes = if (base64String != null && base64String.length > 0 && mmsBizId != null) {
                try { Base64.decode(base64String, Base64.DEFAULT) } catch (e: IllegalArgumentException) { null }
            } else {
                null
            }
            // Invalid input resolves with the empty result object, so the caller sees no imageId
            // instead of an error.
            if (bytes == null || mmsBizId == null) {
                promise.resolve(JsonConverter.stringify(resultObj))
            } else {
                // The path is the cache directory plus base64image- and the current millisecond
                // time, for example cacheDir/base64image-1000 when the clock reads 1000.
                val targetPath = "${AppContextHolder.getAppContext().cacheDir}${File.separator}${"base64image-${System.currentTimeMillis()}"}"
                // If the stream cannot be opened, the error is reported, the upload is skipped,
                // and cleanup and resolution still run.
                val targetFile = try {
                    FileOutputStream(targetPath)
                } catch (e: Throwable) {
                    if (AppContextHolder.isDebug()) {
                        Log.d("safelyCreate", e.message.toString())
                    }
                    ErrorReporter.report(e, "safelyCreate fail")
                    null
                }
                var imageId: String? = null
                targetFile?.let {
                    try {
                        // The stream is written and closed before upload so that the uploader
                        // reads the whole file from disk.
                        it.write(bytes)
                        it.close()
                        Logger2.info(TAG) { "uploadBase64ImageToMMS(), image file written" }
                        val uploadedId = MitUploader.upload(targetPath, mmsBizId)
                        // A null id from the uploader leaves resultObj without imageId.
                        if (uploadedId != null) {
                            resultObj.addProperty("imageId", uploadedId)
                            imageId = uploadedId
                        }
                    } catch (e: Throwable) {
                        if (AppContextHolder.isDebug()) {
                            Log.d("safelyUse", "block:${e.message}")
                        }
                        ErrorReporter.report(e, "safelyUse block fail")
                    } finally {
                        // the stream is always closed, even if the upload failed
                        try {
                            it.close()
                        } catch (e: Throwable) {
                            if (AppContextHolder.isDebug()) {
                                Log.d("safelyUse", "close:${e.message}")
                            }
                        }
                    }
                }

                // imageId only records whether an id was returned, so this warning can be logged.
                if (imageId == null) {
                    Logger2.warn(TAG) { "uploadBase64ImageToMMS(), upload failed, $targetPath" }
                }

                // The temp file is removed whether or not the upload succeeded; a failed delete is
                // only logged.
                try {
                    Logger2.debug(TAG) { "uploadBase64ImageToMMS(), delete temp file" }
                    val deleteFile = File(targetPath)
                    if (deleteFile.exists()) {
                        deleteFile.delete()
                    }
                } catch (e: Exception) {
                    Logger2.warn(TAG) { "uploadBase64ImageToMMS(), delete temp file failed, $targetPath" }
                }
                promise.resolve(JsonConverter.stringify(resultObj))
            }
        }
    }
}
