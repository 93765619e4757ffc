/*
 * Adapts an SSZEditPageComposeEntity to MediaInfoSource. Music info comes from the compose entity
 * and jobId from the constructor, while path, size, cover and duration reads and writes all go to
 * the first media entry.
 */
package media.adapter

import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.mediasdk.trim.data.TrimVideoParams

open class ComposeMediaSource(
    @JvmField val jobId: String,
    @JvmField val composeEntity: SSZEditPageComposeEntity
) : MediaInfoSource {
    override fun getJobId(): String {
        return jobId
    }

    override fun getCompressCoverPath2(): String? {
        return getFirstMediaEntity().compressCoverPath
    }

    override fun getMusicInfo(): MusicInfo? {
        return composeEntity.musicInfo
    }

    override fun getVideoHeight2(): Int {
        return getFirstMediaEntity().videoHeight
    }

    override fun getTrimVideoParams2(): TrimVideoParams? {
        // No trim params are kept at this level, so this always returns null.
        return null
    }

    override fun getCompressPath2(): String? {
        return getFirstMediaEntity().compressPath
    }

    override fun getPath(): String {
        return getFirstMediaEntity().path
    }

    override fun getVideoWidth2(): Int {
        return getFirstMediaEntity().videoWidth
    }

    override fun setVideoHeight2(value: Int): Int {
        // Each call fetches the first media entry again, and the result is the value read back
        // after the write.
        getFirstMediaEntity().videoHeight = value
        return getFirstMediaEntity().videoHeight
    }

    override fun setVideoWidth2(value: Int): Int {
        getFirstMediaEntity().videoWidth = value
        return getFirstMediaEntity().videoWidth
    }

    override fun setDuration(value: Long): Int {
        getFirstMediaEntity().duration = value
        return getFirstMediaEntity().duration.toInt()
    }
    override fun getDuration(): Long {
        return getFirstMediaEntity().duration
    }
    fun getFirstMediaEntity(): SSZEditPageMediaEntity {
        // Index 0 is read with no check, so an empty medias collection makes this method, and
        // every method that calls it, throw.
        return composeEntity.medias[0]
    }
}
