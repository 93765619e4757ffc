package idcamera

import app.selfregistration.camera.DriverInfoCameraViewModel

/** The ID card camera keeps its photo as driver info. */
typealias IdCameraViewModel = DriverInfoCameraViewModel
