package photo

import com.google.gson.annotations.SerializedName as c_2
import java.io.Serializable

/**
 * currentPosition indexes photoDataList, whose default is empty.
 */
data class PhotoViewData constructor(
    @c_2("currentPosition")
    val currentPosition:Int = 0,                //默认显示的图片位置（0-n）
    @c_2("photoDataList")
    val photoDataList:ArrayList<PhotoData> =  arrayListOf(),
    @c_2("isNeedShowFailStatus")
    val isNeedShowFailStatus:Boolean = true //是否显示图片加载失败的状态
): Serializable
