package app.driver.dto

import com.google.gson.annotations.SerializedName as c_2

/**
 * Only faceVerificationId is nullable; scene defaults to 4 and field to 3.
 */
data class CheckChangeFieldReq(
        @c_2("face_verification_id")
        val faceVerificationId: Int? = null,

        @c_2("scene")
        val scene: Int = 4,

        @c_2("field")
        val field: Int = 3


)
