/*
 * Adapts a compose-page entity that holds a list of media to the QuadeRio interface. The width and
 * height come from a render size that RenderSizeCalculator computes on the first request and that
 * is cached for later calls. Audio settings are read from and written to the entity's
 * audioAttribute. The clip always spans from 0 to the full video duration, and isVideoMode is
 * true.
 */
package quaderio

import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.data.SSZStitchAudioEntity
import com.dalveren.sz.mediasdk.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.mediasdk.effects.SSZTransitionEffectData
import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity
import editor.RenderSizeCalculator

class ComposeEntityModel(private val modelEntity: SSZEditPageComposeEntity) : QuadeRio {


    /**
     * Stays null until the first width or height request; after that it is never cleared.
     */
    private var cachedRenderSize: IntArray? = null

    /**
     * Only the jobId from the first call is used; later calls return the cached array whatever
     * jobId they pass.
     */
    private fun resolveRenderSize(jobId: String) = cachedRenderSize ?: RenderSizeCalculator.calculateRenderSize(
        jobId,
        modelEntity
    ).also { cachedRenderSize = it }

    /**
     * An array with fewer than two entries falls back to 720; for example, [1080, 1920] gives
     * 1080, while [] gives 720.
     */
    override fun getVideoWidth(jobId: String): Int = resolveRenderSize(jobId).run {
        if (size >= 2) this[0] else 720
    }

    /**
     * Falls back to 1280 when the array has fewer than two entries; [1080, 1920] gives 1920.
     */
    override fun getVideoHeight(jobId: String): Int = resolveRenderSize(jobId).run {
        if (size >= 2) this[1] else 1280
    }

    override fun getMediaPaths(): ArrayList<String> {
        // Builds a new ArrayList with one path per media, in the same order as medias.
        return modelEntity.medias.map { it.path }.let { ArrayList(it) }
    }

    override fun setTransitionEffects(transitionEffectList: ArrayList<SSZTransitionEffectData>) {
        modelEntity.transitionEffectList = transitionEffectList
    }

    override fun setVoiceovers(value: List<SSZMediaVoiceoverData>) {
        modelEntity.voiceoverList = value
    }

    override fun isMute(): Boolean {
        return modelEntity.audioAttribute.isMute
    }

    override fun getDuetEntity(): MediaDuetEntity? {
        return modelEntity.getMediaDuetEntity()
    }

    /**
     * Reads the entity's renderSize directly, not the cached value from resolveRenderSize, so the
     * two sources can differ.
     */
    override fun getRenderSize(): IntArray {
        return modelEntity.renderSize
    }

    override fun setMagicEffect(magicEffectEntity: SSZMediaMagicEffectEntity?) {
        modelEntity.magicEffectEntity = magicEffectEntity
    }

    override fun getOriginalVolume(): Float {
        return modelEntity.audioAttribute.originalVolume
    }

    override fun setMediaPath(index: Int, path: String) {
        // An index outside medias throws; a null element at a valid index is skipped without
        // writing anything.
        modelEntity.medias[index]?.path = path
    }

    override fun getStitchVolume(): Float {
        return modelEntity.audioAttribute.stitchVolume
    }

    override fun setUserId(value: String) {
        modelEntity.userId = value
    }

    override fun getStitchAudioEntity(): SSZStitchAudioEntity? {
        return modelEntity.stitchAudioEntity
    }

    override fun getMusicInfo(): MusicInfo? {
        return modelEntity.getMusicInfo()
    }

    override fun getCoverPath(): String {
        // Empty when medias is empty or the first media has no cover path.
        return modelEntity.medias.getOrNull(0)?.coverPath ?: ""
    }

    override fun getVoiceEffectType(): Int {
        return modelEntity.audioAttribute.voiceEffectType
    }

    override fun setVoiceEffectType(value: Int) {
        modelEntity.audioAttribute.voiceEffectType = value
    }

    override fun getUserId(): String {
        return modelEntity.userId ?: ""
    }

    override fun isKeepVideoSound(): Boolean {
        return modelEntity.audioAttribute.isKeepVideoSound
    }

    override fun getFromSource(): String? {
        return modelEntity.fromSource
    }

    override fun getMediaRenderEntity(): MediaRenderEntity? {
        return modelEntity.mediaRenderEntity
    }

    override fun getVoiceovers(): List<SSZMediaVoiceoverData> {
        return modelEntity.voiceoverList
    }

    override fun getDuration(): Long {
        return modelEntity.videoMillisecondDuration.toLong()
    }

    override fun getPathMd5(index: Int): String? {
        // As in setMediaPath, an out-of-range index throws, and a null media yields null.
        return modelEntity.medias[index]?.pathMd5
    }

    override fun getBgmVolume(): Float {
        return modelEntity.audioAttribute.bgmVolume
    }

    override fun getEndClipTime(): Long {
        // Equals getDuration; together with the start time of 0, the clip covers the whole video.
        return modelEntity.videoMillisecondDuration.toLong()
    }

    override fun setMusicInfo(value: MusicInfo?) {
        modelEntity.setMusicInfo(value)
    }

    override fun getMagicEffect(): SSZMediaMagicEffectEntity? {
        return modelEntity.magicEffectEntity
    }

    override fun getStartClipTime(): Long {
        return 0
    }

    override fun isVideoMode(): Boolean {
        return true
    }

    override fun setStitchAudioEntity(value: SSZStitchAudioEntity?) {
        modelEntity.stitchAudioEntity = value
    }

    /**
     * Returns the wrapped entity untyped; a caller must cast it to SSZEditPageComposeEntity.
     */
    override fun getModelEntity(): Any {
        return modelEntity
    }

    override fun setCoverPath(value: String) {
        // Does nothing when medias is empty; only the first media's cover is ever set.
        modelEntity.medias.getOrNull(0)?.coverPath = value
    }

    override fun getDuetVolume(): Float {
        return modelEntity.audioAttribute.duetVolume
    }

    override fun getTransitionEffects(): ArrayList<SSZTransitionEffectData> {
        return modelEntity.transitionEffectList
    }
}
