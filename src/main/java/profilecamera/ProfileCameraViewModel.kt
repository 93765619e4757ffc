package profilecamera

import app.selfregistration.camera.CommonCameraViewModel

/** The profile camera uploads its photo to the image service. */
typealias ProfileCameraViewModel = CommonCameraViewModel
