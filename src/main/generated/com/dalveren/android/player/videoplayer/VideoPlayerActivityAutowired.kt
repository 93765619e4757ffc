/*
 * Copies launch intent extras into a VideoPlayerActivity's injectable fields, keeping each field's
 * current value when its key is absent. The activity triggers this through ARouter's inject in
 * onCreate, before its fields are read.
 */
package com.dalveren.android.player.videoplayer

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

open class `VideoPlayerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    @Suppress("UNCHECKED_CAST")
    override fun inject(`object`: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = `object` as VideoPlayerActivity
        // With no extras bundle the URI stays unchanged; otherwise the current value is the
        // default for a missing key.
        substitute.videoUri =
            if (substitute.intent.extras == null) substitute.videoUri else substitute.intent.extras!!.getString(
                VideoPlayerActivity.K_VIDEO_PREVIEW_URI, substitute.videoUri
            )
        substitute.showConfirmBtn = substitute.intent.getBooleanExtra(
            VideoPlayerActivity.K_SHOW_CONFIRM_BUTTON, substitute.showConfirmBtn
        )
    }
}
