package facerecognition

/** Hears the face recognition upload size chosen in the config dialog (null when none was set). */
fun interface FaceRecognitionListener {
    fun onMaxFileSizeChanged(maxFileSize: Long?)
}
