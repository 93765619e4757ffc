/*
 * Stand-in for the image-verification SDK's helpers (com.dalveren.iv): the app name it reports
 * under and the camera-frame conversion.
 */
package com.dalveren.iv.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream

object IvUtils {
    @Volatile
    var appName: String = ""
        private set

    @JvmStatic
    fun setAppName(name: String) {
        appName = name
    }

    /** An NV21 camera frame as a bitmap, turned upright by the given degrees. */
    @JvmStatic
    fun nv21ToRotatedBitmap(nv21: ByteArray, width: Int, height: Int, rotationDegrees: Int): Bitmap {
        val out = ByteArrayOutputStream()
        YuvImage(nv21, ImageFormat.NV21, width, height, null).compressToJpeg(Rect(0, 0, width, height), 90, out)
        val bytes = out.toByteArray()
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        if (rotationDegrees % 360 == 0) return bitmap
        val matrix = Matrix().apply { postRotate(rotationDegrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
