package panelcallback

import com.dalveren.sz.mediasdk.data.MusicInfo
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm
import com.dalveren.sz.mediasdk.ui.view.edit.duration.SSZMediaStickerTrimParam
import renderable.RenderAbleInfo

/** The edit page behind the edit panels: what the user chose in them, and how the preview should play. */
interface EditPanelCallback {
    fun onVoiceEffectTypeSelected(type: Int)

    /** The music preview was resumed, paused, or moved to [seekTime] ms (by the user when [soughtByUser]). */
    fun updatePlayback(resumed: Boolean = false, paused: Boolean = false, seekTime: Long = -1, soughtByUser: Boolean = false)

    /** The user asked to set the time range of [info]; [params] are all stickers with their ranges. */
    fun onStickerTrimmed(info: StickerVm, params: List<SSZMediaStickerTrimParam>)

    fun onRenderAbleChanged(info: RenderAbleInfo?)

    /** A volume bar of a volume panel of [businessType] moved: the top bar when [top], to [rate] (0-1). */
    fun onSeekBarChanged(businessType: Int, top: Boolean, rate: Float, fromUser: Boolean)

    fun onMusicSelected(select: Boolean, musicInfo: MusicInfo?)

    /** The original sound's volume (when [original]) or the music's moved to [rate] (0-1). */
    fun onMusicVolumeChanged(original: Boolean, rate: Float, fromUser: Boolean)

    fun onMusicPanelClosed()
}
