/*
 * Gives callers one way to read and change an edit model's media paths, render size, audio
 * volumes, effects, music, voiceovers and clip range, whichever entity sits underneath. Both
 * adapters forward to a wrapped entity, so setters change shared state rather than a copy.
 */
package quaderio

import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.data.SSZStitchAudioEntity
import com.dalveren.sz.mediasdk.effects.SSZTransitionEffectData
import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity

interface QuadeRio {
    /**
     * The compose adapter uses jobId to compute its render size once; the bottom-bar adapter
     * ignores it.
     */
    fun getVideoWidth(jobId: String): Int
    fun getRenderSize(): IntArray
    fun getVideoHeight(jobId: String): Int
    fun getMediaPaths(): ArrayList<String>
    fun setTransitionEffects(transitionEffectList: ArrayList<SSZTransitionEffectData>)
    fun setVoiceovers(value: List<SSZMediaVoiceoverData>)
    fun isMute(): Boolean
    fun getDuetEntity(): MediaDuetEntity?
    fun setMagicEffect(magicEffectEntity: SSZMediaMagicEffectEntity?)
    fun getOriginalVolume(): Float
    /**
     * The bottom-bar adapter ignores the index; the compose adapter uses it to pick a media and
     * throws when it is out of range.
     */
    fun setMediaPath(index: Int, path: String)
    fun getStitchVolume(): Float
    fun setUserId(value: String)
    fun getStitchAudioEntity(): SSZStitchAudioEntity?
    fun getMusicInfo(): MusicInfo?
    fun getCoverPath(): String
    fun getVoiceEffectType(): Int
    fun setVoiceEffectType(value: Int)
    fun getUserId(): String
    fun isKeepVideoSound(): Boolean
    fun getFromSource(): String?
    fun getMediaRenderEntity(): MediaRenderEntity?
    fun getVoiceovers(): List<SSZMediaVoiceoverData>
    fun getDuration(): Long
    fun getPathMd5(index: Int): String?
    fun getBgmVolume(): Float
    fun getEndClipTime(): Long
    fun setMusicInfo(value: MusicInfo?)
    fun getMagicEffect(): SSZMediaMagicEffectEntity?
    fun getStartClipTime(): Long
    /**
     * True only for the compose adapter; this is the one way to tell the two wrappers apart
     * without a cast.
     */
    fun isVideoMode(): Boolean
    fun setStitchAudioEntity(value: SSZStitchAudioEntity?)
    /**
     * Returns the wrapped entity as Any; its real type depends on which adapter the factory
     * created.
     */
    fun getModelEntity(): Any
    fun setCoverPath(value: String)
    fun getDuetVolume(): Float
    fun getTransitionEffects(): ArrayList<SSZTransitionEffectData>
}
