package com.dalveren.foody.driver.selfregistration.camera.common

/** Where the upload of a camera photo stands. */
enum class UploadPicState {
    UPLOADING,
    FINISH,
}
