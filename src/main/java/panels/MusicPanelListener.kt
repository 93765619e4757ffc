package panels

import com.dalveren.sz.mediasdk.data.MusicInfo

/** Told what the user does in the music and volume panels. */
interface MusicPanelListener {
    /** The top volume bar of a volume panel of [businessType] moved to [rate] (0-1). */
    fun onTopSeekBarProgressChanged(businessType: Int, rate: Float, fromUser: Boolean)

    fun onBottomSeekBarProgressChanged(businessType: Int, rate: Float, fromUser: Boolean)

    /** Music was chosen ([select]) or taken off. */
    fun onMusicSelect(select: Boolean, musicInfo: MusicInfo?)

    /** The original sound's volume (when [original]) or the music's moved to [rate] (0-1). */
    fun onMusicPanelVolumeChanged(original: Boolean, rate: Float, fromUser: Boolean)

    fun onMusicPanelClose()

    /** The user wants to pick the part of [musicInfo] that plays. */
    fun onMusicCutClick(musicInfo: MusicInfo)

    /** The music panel's tab changed: 0 the music, 1 the volumes. */
    fun onTabPositionChanged(position: Int)
}
