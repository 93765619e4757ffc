/*
 * Adapts a bottom-bar edit entity to the QuadeRio interface by forwarding getters and setters to
 * the wrapped entity's fields. It treats the entity as a single media item, so path calls ignore
 * their index. A few answers are fixed: there is no duet entity, the duet volume is 1, and it is
 * never video mode. Setters write straight into the shared entity, so any other holder of that
 * entity sees the change.
 */
package quaderio

import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.data.SSZMediaVoiceoverData
import com.dalveren.sz.mediasdk.data.SSZStitchAudioEntity
import com.dalveren.sz.mediasdk.effects.SSZTransitionEffectData
import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity

class BottomBarModel(private val modelEntity: MediaEditBottomBarEntity) : QuadeRio {
    /**
     * The jobId is ignored; the width comes from the entity's own calculation, unlike the compose
     * adapter, which uses it for a cached render size.
     */
    override fun getVideoWidth(jobId: String): Int {
        return modelEntity.calculateAndGetVideoWidth()
    }

    override fun getRenderSize(): IntArray {
        return modelEntity.renderSize
    }

    override fun getVideoHeight(jobId: String): Int {
        return modelEntity.calculateAndGetVideoHeight()
    }

    override fun getMediaPaths(): ArrayList<String> {
        // The list always has exactly one element; a null path becomes a single empty string
        // rather than an empty list.
        return arrayListOf(modelEntity.path ?: "")
    }

    override fun setTransitionEffects(transitionEffectList: ArrayList<SSZTransitionEffectData>) {
        modelEntity.transitionEffectList = transitionEffectList
    }

    override fun setVoiceovers(value: List<SSZMediaVoiceoverData>) {
        modelEntity.voiceoverList = value
    }

    override fun isMute(): Boolean {
        return modelEntity.isMute
    }

    override fun getDuetEntity(): MediaDuetEntity? {
        return null
    }

    override fun setMagicEffect(magicEffectEntity: SSZMediaMagicEffectEntity?) {
        modelEntity.magicEffectEntity = magicEffectEntity
    }

    override fun getOriginalVolume(): Float {
        return modelEntity.volume
    }

    /**
     * The index is ignored, so any index, such as 0 or 3, overwrites the one path the entity
     * holds.
     */
    override fun setMediaPath(index: Int, path: String) {
        modelEntity.path = path
    }

    override fun getStitchVolume(): Float {
        // Falls back to 1f when either the stitch entity or its stitch audio is null.
        return modelEntity.stitchAudioEntity?.stitchAudio?.volume ?: 1f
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
        return modelEntity.coverPath
    }

    override fun getVoiceEffectType(): Int {
        return modelEntity.voiceEffectType
    }

    override fun setVoiceEffectType(value: Int) {
        modelEntity.voiceEffectType = value
    }

    override fun getUserId(): String {
        // A null userId is reported as an empty string, so callers never get null here.
        return modelEntity.userId ?: ""
    }

    override fun isKeepVideoSound(): Boolean {
        return modelEntity.isKeepVideoSound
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
        return modelEntity.duration
    }

    /**
     * The index is ignored; every index returns the same pathMd5.
     */
    override fun getPathMd5(index: Int): String? {
        return modelEntity.pathMd5
    }

    override fun getBgmVolume(): Float {
        // Falls back to 1f when no music info is set.
        return modelEntity.getMusicInfo()?.volume ?: 1f
    }

    override fun getEndClipTime(): Long {
        return modelEntity.endClipTime
    }

    override fun setMusicInfo(value: MusicInfo?) {
        modelEntity.setMusicInfo(value)
    }

    override fun getMagicEffect(): SSZMediaMagicEffectEntity? {
        return modelEntity.magicEffectEntity
    }

    override fun getStartClipTime(): Long {
        return modelEntity.startClipTime
    }

    /**
     * Returns false, while ComposeEntityModel returns true; callers can branch on this to tell the
     * two adapters apart.
     */
    override fun isVideoMode(): Boolean {
        return false
    }

    override fun setStitchAudioEntity(value: SSZStitchAudioEntity?) {
        modelEntity.stitchAudioEntity = value
    }

    /**
     * Returns the wrapped entity untyped; a caller must cast it to MediaEditBottomBarEntity to use
     * it.
     */
    override fun getModelEntity(): Any {
        return modelEntity
    }

    override fun setCoverPath(value: String) {
        modelEntity.coverPath = value
    }

    /**
     * Fixed at 1f, consistent with getDuetEntity returning null.
     */
    override fun getDuetVolume(): Float {
        return 1f
    }

    override fun getTransitionEffects(): ArrayList<SSZTransitionEffectData> {
        return modelEntity.transitionEffectList
    }
}
