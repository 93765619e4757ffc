package photo

import com.google.gson.annotations.SerializedName

/** A picked picture as the React Native pages get it: its media store id and its file uri. */
class PhotoResult(
    @SerializedName("mmsId") val mmsId: String?,
    @SerializedName("uri") val uri: String,
)
