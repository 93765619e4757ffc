/*
 * Gson request body defaulting to scene 4 and field 3, with face_verification_id null unless
 * given.
 */
package app.driver.dto

import com.google.gson.annotations.SerializedName

data class CheckChangeFieldReq(
        @SerializedName("face_verification_id")
        val faceVerificationId: Int? = null,

        @SerializedName("scene")
        val scene: Int = 4,

        @SerializedName("field")
        val field: Int = 3


)
