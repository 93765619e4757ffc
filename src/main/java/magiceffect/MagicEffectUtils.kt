package magiceffect

import com.dalveren.sz.mediasdk.magic.MagicEffectBuildInConfig
import com.dalveren.sz.mediasdk.magic.SSZMediaMagicEffectEntity

object MagicEffectUtils {
    /** An effect that turns off every camera tool (timer, pause and speed) leaves nothing on the tool panel to show. */
    fun shouldHideTool(entity: SSZMediaMagicEffectEntity): Boolean {
        val config = entity.magicConfig?.cameraConfig ?: return false
        return config.timerBtnState == MagicEffectBuildInConfig.DISABLED &&
            config.pauseBtnState == MagicEffectBuildInConfig.DISABLED &&
            config.speedBtnState == MagicEffectBuildInConfig.DISABLED
    }
}
