package com.dalveren.sz.mediasdk.editpage.entity

import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity
import java.io.Serializable

/** Which tools of the media pages went into a video, as the pages recorded them. */
class MediaToolUsage(val camera: CameraUsage? = null) : Serializable {
    /** What was used while shooting. */
    class CameraUsage(val magicInfo: MagicInfo? = null) : Serializable

    /** The magic effect a video was shot with; a game magic also has the player's score and game state. */
    class MagicInfo(
        val mediaMagicModel: SSZMediaMagicEffectEntity? = null,
        val magicScore: Int = 0,
        val magicGameInfo: String? = null,
    ) : Serializable
}
