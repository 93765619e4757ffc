/*
 * Stand-in for the image-verification SDK's face (com.dalveren.iv), whose detector is native and
 * not to be had here: a detected face is its bounding box and five landmark points.
 */
package com.dalveren.iv.inhousefacedetection

class Face(private val bboxPoints: FloatArray) {
    /** The five landmark points as x0, y0, x1, y1, ... */
    fun getBboxPoints(): FloatArray = bboxPoints
}
