package res

import com.dalveren.foody.driver.th.R

/** String resources of the media pages and the call SDK's toasts. */
object StringRes {
    @JvmField
    val voiceover_title = R.string.voiceover_title

    val callingToast = R.string.calneria_in_another_call

    val busyToast = R.string.calneria_end_busy
}
