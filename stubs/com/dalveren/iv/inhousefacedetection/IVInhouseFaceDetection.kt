/*
 * Stand-in for the image-verification SDK's in-house face detector (com.dalveren.iv), whose
 * models run in a native library that is not to be had here. Its models never load, so callers
 * take their "no face" path; frame conversion works.
 */
package com.dalveren.iv.inhousefacedetection

import android.content.Context
import android.graphics.Bitmap
import android.util.SparseArray
import com.dalveren.iv.utils.IvUtils

class IVInhouseFaceDetection(private val context: Context, private val configJson: String?) {
    /** Loads the detection models; there are none here, so this reports failure. */
    fun loadModels(loadTimes: LongArray): Boolean {
        loadTimes.fill(0L)
        return false
    }

    fun convertYuvToBitmap(bytes: ByteArray, width: Int, height: Int, rotationDegrees: Int): Bitmap =
        IvUtils.nv21ToRotatedBitmap(bytes, width, height, rotationDegrees)

    /** Without models no face is found. */
    fun detect(image: Bitmap): SparseArray<Face> = SparseArray()
}
