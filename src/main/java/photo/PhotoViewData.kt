/*
 * Bundles a list of PhotoData with the starting index and a failure-display flag, so it can be
 * passed as one Serializable value.
 */
package photo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PhotoViewData constructor(
    @SerializedName("currentPosition")
    val currentPosition:Int = 0,                //默认显示的图片位置（0-n）
    @SerializedName("photoDataList")
    val photoDataList:ArrayList<PhotoData> =  arrayListOf(),
    @SerializedName("isNeedShowFailStatus")
    val isNeedShowFailStatus:Boolean = true //是否显示图片加载失败的状态
): Serializable
