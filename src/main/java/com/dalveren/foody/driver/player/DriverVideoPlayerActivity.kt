/*
 * Registers a routable video player screen that replaces the base player's back-button handling.
 * When showConfirmBtn is set, a confirmation dialog must be accepted before the screen closes;
 * otherwise it closes at once. Both exits report result code 0.
 */
package com.dalveren.foody.driver.player

import android.content.DialogInterface
import android.view.Gravity
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.player.videoplayer.VideoPlayerActivity
import com.dalveren.foody.driver.th.R
import dialog.CellularDialog

@Route(path = "/driver/vide_player")
class DriverVideoPlayerActivity : VideoPlayerActivity() {
    override fun onBackBtnClick() {
        // Only the positive button closes the screen. Cancel gets a null listener, so nothing here
        // runs for it.
        if (showConfirmBtn) {
            showBackConfirmDialog({ _, _ ->
                setResult(0)
                finish()
            }, null)
        } else {
            setResult(0)
            finish()
        }
    }

    private fun showBackConfirmDialog(
        positiveListener: DialogInterface.OnClickListener,
        negativeListener: DialogInterface.OnClickListener?
    ) {
        // Title, text and button labels all come from string resources.
        CellularDialog.Builder.MessageBuilder()
            .setTitle(resources.getString(R.string.delete_video_dialog_title))
            .setGravity(Gravity.CENTER)
            .setContent(resources.getString(R.string.delete_video_dialog_content))
            .setPositiveButton(resources.getString(R.string.delete_video_confirm_btn), positiveListener)
            .setNegativeButton(resources.getString(R.string.cancel), negativeListener)
            .create(this)
            .show()
    }
}
