/*
 * Adapts a MediaEditBottomBarEntity to MediaInfoSource by forwarding every getter and setter
 * straight to that entity, so writes through this source change the shared entity itself.
 */
package media.adapter

import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.trim.data.TrimVideoParams
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity

open class BottomBarMediaSource(@JvmField val bottomBarEntity: MediaEditBottomBarEntity) : MediaInfoSource {


    override fun getJobId(): String {
        return bottomBarEntity.jobId
    }

    override fun getCompressCoverPath2(): String? {
        return bottomBarEntity.compressCoverPath
    }

    override fun getMusicInfo(): MusicInfo? {
        return bottomBarEntity.musicInfo
    }

    override fun getVideoHeight2(): Int {
        return bottomBarEntity.videoHeight
    }

    override fun getTrimVideoParams2(): TrimVideoParams? {
        // Null when the entity has no trimmer entity, and also when its trim params are null.
        return bottomBarEntity.trimmerEntity?.trimVideoParams
    }

    override fun getCompressPath2(): String? {
        return bottomBarEntity.compressPath
    }

    override fun getPath(): String {
        return bottomBarEntity.path
    }

    override fun getVideoWidth2(): Int {
        return bottomBarEntity.videoWidth
    }

    override fun setVideoHeight2(value: Int): Int {
        // Returns the field as read back after the write, not the argument.
        bottomBarEntity.videoHeight = value
        return bottomBarEntity.videoHeight
    }

    override fun setVideoWidth2(value: Int): Int {
        bottomBarEntity.videoWidth = value
        return bottomBarEntity.videoWidth
    }

    override fun setDuration(value: Long): Int {
        bottomBarEntity.duration = value
        // toInt keeps only the low 32 bits, so a stored Long above Int.MAX_VALUE comes back as a
        // different Int while the field keeps the full value.
        return bottomBarEntity.duration.toInt()
    }
    override fun getDuration(): Long {
        return bottomBarEntity.duration
    }
}
