package photo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * Serialized keys match the property names; both photo types default to 3.
 */
data class PhotoData constructor(
    @c_2("url")
    val url: String = "",
    @c_2("photoType")
    val photoType: Int = 3,
    @c_2("thumbUrl")
    val thumbUrl: String = "",
    @c_2("thumbPhotoType")
    val thumbPhotoType: Int = 3
): Serializable
