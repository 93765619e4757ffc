package com.dalveren.foody.driver.camera.model

/**
 * How a captured picture is saved: turned by [saveRotation] degrees, compressed at [compressQuality] (0-100) to at
 * most [maxFileSize] bytes, and also put in the gallery when [saveToGallery].
 */
class PhotoFileProcessConfig(
    var saveRotation: Int = 0,
    var compressQuality: Int = 100,
    var maxFileSize: Long = 2 * 1024 * 1024L,
    var saveToGallery: Boolean = false,
)
