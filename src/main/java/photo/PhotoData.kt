/*
 * Defines a Gson-serializable description of one photo and its thumbnail, each with its own URL
 * and type code, which defaults to 3.
 */
package photo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PhotoData constructor(
    @SerializedName("url")
    val url: String = "",
    @SerializedName("photoType")
    val photoType: Int = 3,
    @SerializedName("thumbUrl")
    val thumbUrl: String = "",
    @SerializedName("thumbPhotoType")
    val thumbPhotoType: Int = 3
): Serializable
