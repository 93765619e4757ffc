/*
 * Turns a drawn signature into a saved image file path and a Base64 string. getSignatureResult
 * takes a half-scale bitmap from the pad and drops it when the palette finds fewer than two
 * swatches. Otherwise saveBitmap compresses the bitmap twice: once into a file in a lazily fetched
 * cache directory, and once through a Base64 encoder into memory. Stream work goes through
 * safelyUse, which reports failures instead of throwing, so either result field can stay empty.
 */
package com.dalveren.foody.driver.contract.signature

import android.graphics.Bitmap
import android.util.Base64
import android.util.Base64OutputStream
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.palette.graphics.Palette
import com.dalveren.apm.filecache.service.FileCacheService
import com.dalveren.apm.filecache.service.ICacheDir
import com.dalveren.apm.filecache.service.clean.CleanStrategyBuilder
import com.dalveren.apm.filecache.service.clean.TriggerType
import com.dalveren.foody.driver.ui.SignaturePadView
import app.foreground.DebugConfig
import report.ErrorReporter
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import logging.Logger2
import files.FileUtils
import util.LazyFactory

class SignatureViewModel : ViewModel() {

    /**
     * The cache directory is fetched only on the first read of cacheDir, with a count-based clean
     * strategy capped at 10.
     */
    private val cacheDirLazy = LazyFactory.create {
        FileCacheService.fetch(
            path = "signature",
            needCreateDirIfNotExist = true,
            cleanStrategy = CleanStrategyBuilder.count(
                triggerType = TriggerType.OBSERVE,
                maxCount = 10
            )
        )
    }

    val cacheDir: ICacheDir by cacheDirLazy

    fun countColors(bitmap: Bitmap): Int {
        val palette = Palette.from(bitmap)
            .maximumColorCount(2)

        // Clearing the default filters keeps very dark and very light colours, so the ink and the
        // background can both count as swatches.
        palette.clearFilters()

        val p = palette.generate()

        return p.swatches.size
    }

    fun saveBitmap(
        bitmap: Bitmap,
        compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
    ): SignatureResult {
        val result = SignatureResult()
        try {
            val dirPath = cacheDir.path
            val fileName = "${System.currentTimeMillis()}" + ".png"
            Logger2.info(TAG) {
                "saveAsFile() >>> tempFilePath: $fileName"
            }
            val tempFilePath = dirPath + fileName
            val file = File(tempFilePath)
            FileUtils.createFileIfNotExists(file)
            val fos = file.outputStream()
            // If compress throws, safelyUse swallows the error and signatureFilePath keeps its
            // empty default.
            fos.safelyUse {
                bitmap.compress(compressFormat, 70, it)
                it.flush()
                it.close()
                result.signatureFilePath = tempFilePath
            }

            val baos = ByteArrayOutputStream()
            val b64 = Base64OutputStream(baos, Base64.NO_WRAP)
            b64.safelyUse {
                bitmap.compress(compressFormat, 70, it)
                // the encoder writes its last bytes only when closed
                it.close()
                // The buffer is read only after the encoder is closed, so it holds the complete
                // output; NO_WRAP keeps it to a single line.
                result.signatureBase64 = String(baos.toByteArray(), Charsets.UTF_8)
            }

            // The bitmap is recycled only after both encodings, and callers must not draw or read
            // it afterwards.
            bitmap.recycle()
        } catch (e: Throwable) {
            Logger2.error(TAG) {
                "getSignatureResult() >>> FAILED, error: ${e.message}"
            }
        }
        // On failure this is returned with whichever fields were filled before the error.
        return result
    }

    data class SignatureResult(
        var signatureBase64: String = "",
        var signatureFilePath: String = ""
    )

    /**
     * Returns null when the pad gives no bitmap, when the colour check fails, or when something
     * throws; otherwise it returns the saveBitmap result.
     */
    suspend fun getSignatureResult(signaturePadView: SignaturePadView): SignatureResult? {
        return try {
            val bitmap =
                signaturePadView.getScaledBitmap(0.5) ?: return null
            val colorCounts = countColors(bitmap)
            Logger2.info(TAG) {
                "saveBitmap() >>> color counts: $colorCounts"
            }
            // A blank pad gives one background swatch, so it returns null here.
            if (colorCounts < 2) return null
            saveBitmap(bitmap)
        } catch (e: Throwable) {
            Logger2.error(TAG) {
                "saveBitmap() >>> FAILED, error: ${e.message}"
            }
            null
        }
    }

    companion object {
        private const val TAG = "ContractSignatureViewModel"
    }

}

// Runs the block, logging and reporting its failure instead of throwing, and always closes the stream.
private inline fun <T : Closeable> T.safelyUse(block: (T) -> Unit) {
    try {
        try {
            block(this)
        } catch (e: Throwable) {
            if (DebugConfig.isDebug()) {
                Log.d("safelyUse", "block:${e.message}")
            }
            ErrorReporter.report(e, "safelyUse block fail")
        }
    } finally {
        try {
            // Close failures are only logged in debug builds and are never reported, unlike block
            // failures.
            close()
        } catch (e: Throwable) {
            if (DebugConfig.isDebug()) {
                Log.d("safelyUse", "close:${e.message}")
            }
        }
    }
}
