package app.ids

import com.dalveren.foody.driver.th.R

/** String resources of the media pages. */
object StringRes2 {
    @JvmField
    val tool_disabled_by_effect = R.string.tool_disabled_by_effect

    @JvmField
    val media_sdk_stitch_sound = R.string.media_sdk_stitch_sound

    @JvmField
    val media_sdk_duet_volume_duetsound = R.string.media_sdk_duet_volume_duetsound

    @JvmField
    val text_limit_toast = R.string.text_limit_toast

    @JvmField
    val sticker_limit_toast = R.string.sticker_limit_toast
}
