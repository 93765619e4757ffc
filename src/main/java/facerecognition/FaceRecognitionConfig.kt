/*
 * Holds the face-recognition maximum file size as text; equality and hash code depend only on
 * maxFileSize, so two instances whose sizes are both null are equal and hash to 0.
 */
package facerecognition

class FaceRecognitionConfig(

        /**
         * 文件最大大小
         */
        var maxFileSize: String? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FaceRecognitionConfig) return false
        if (maxFileSize != other.maxFileSize) return false
        return true
    }

    override fun hashCode(): Int = maxFileSize?.hashCode() ?: 0

    override fun toString(): String {
        return "FaceRecognitionConfigBean(maxFileSize=$maxFileSize)"
    }
}
