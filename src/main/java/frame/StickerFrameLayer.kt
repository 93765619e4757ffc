package frame

import android.view.View
import com.dalveren.sz.mediasdk.sticker.framwork.model.StickerVm
import com.dalveren.sz.mediasdk.ui.view.edit.duration.StickerDurationController
import listener.StickerViewListener

/** Gives a laid-out sticker its frame: its scale, and the visibility it starts with (hidden unless the page controls it). */
class StickerFrameLayer : StickerDurationController.Layer {
    override fun onStickerAdded(stickerVm: StickerVm, listener: StickerViewListener) {
        val view = stickerVm.stickerView ?: return
        view.scaleX = stickerVm.scale
        view.scaleY = stickerVm.scale
        view.visibility = if (stickerVm.controlVisibile) stickerVm.defaultVisibile else View.GONE
    }
}
