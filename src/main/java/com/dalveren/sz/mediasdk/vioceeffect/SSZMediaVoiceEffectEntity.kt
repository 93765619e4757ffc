package com.dalveren.sz.mediasdk.vioceeffect

import androidx.annotation.StringRes

/** A voice effect the edit page can put on the video's sound: its [type] (0 none) and the string naming it. */
class SSZMediaVoiceEffectEntity(val type: Int, @StringRes val nameRes: Int)
