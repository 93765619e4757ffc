package com.dalveren.sz.mediasdk.magic

import java.io.Serializable

/** A magic effect's built-in settings: how the camera's tools stand while the effect is on. */
class MagicEffectBuildInConfig(val cameraConfig: CameraConfig? = null) : Serializable {
    /** State of the timer, pause and speed buttons; [DISABLED] turns a button off for the effect. */
    class CameraConfig(
        val timerBtnState: Int = 0,
        val pauseBtnState: Int = 0,
        val speedBtnState: Int = 0,
    ) : Serializable

    companion object {
        const val DISABLED = 2
    }
}
