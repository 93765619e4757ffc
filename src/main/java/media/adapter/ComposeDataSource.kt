package media.adapter

import com.dalveren.sz.mediasdk.data.SSZMediaVideoInfo
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.data.SSZStitchAudioEntity
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity
import java.io.IOException
import java.io.Serializable
import java.security.NoSuchAlgorithmException

/** What a compress job reads from the media job it compresses. */
interface ComposeDataSource {
    fun getStitchAudioEntity(): SSZStitchAudioEntity?

    fun getMediaDuetEntity(): MediaDuetEntity?

    fun getComposeEntity(): Serializable?

    /** Writes the files' MD5s into the job's model. */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    fun fillMd5()

    fun getMediaVideoInfo(): SSZMediaVideoInfo?

    fun getMediaPaths(): MutableList<String>

    fun getVoiceoverList(): List<SSZMediaVoiceoverData>?

    fun getFromSource(): String

    fun getMediaRenderEntity(): MediaRenderEntity?
}
