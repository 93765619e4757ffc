/*
 * Declares a media source's job id, paths, music, trim params, dimensions and duration, with
 * setters that return an Int.
 */
package media.adapter

import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.trim.data.TrimVideoParams

interface MediaInfoSource {
    /**
     * Shown implementations return the stored value after writing.
     */
    fun setDuration(value: Long): Int
    fun setVideoHeight2(value: Int): Int
    fun setVideoWidth2(value: Int): Int
    fun getJobId(): String
    fun getCompressCoverPath2(): String?
    fun getMusicInfo(): MusicInfo?
    fun getVideoHeight2(): Int
    fun getTrimVideoParams2(): TrimVideoParams?
    fun getCompressPath2(): String?
    fun getDuration():Long
    fun getPath():String
    fun getVideoWidth2():Int
}
