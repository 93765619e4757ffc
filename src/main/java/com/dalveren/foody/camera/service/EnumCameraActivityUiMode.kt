package com.dalveren.foody.camera.service

/** What a camera screen shows: the live preview, or the photo just taken waiting to be confirmed. */
enum class EnumCameraActivityUiMode {
    PREVIEW,
    CONFIRM,
}
