/*
 * Adapts a `SSPEditorPreview` view to the `VideoRenderer` contract. The preview is created once
 * and returned as the render view. Sizing, rotation and snapshot calls act on that view, and the
 * effect state is simply held and handed back. Seeking, starting, render mode and the listener
 * setters do nothing here.
 */
package app.videoplayer

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.dalveren.sz.sspeditor.SSPEditorPreview
import effect.RenderEffectState
import playback.RenderListener
import video.render.VideoRenderer

/** The editor engine's preview as a video renderer: the view the SSP player draws into. */
class SspRenderView(context: Context) : VideoRenderer {
    private val preview = SSPEditorPreview(context)
    private var effectInfo: RenderEffectState? = null

    override fun getView(): View = preview

    /**
     * Only detaches the preview from its parent. The instance stays held, so `getView` returns the
     * same view afterwards.
     */
    override fun release() {
        (preview.parent as? android.view.ViewGroup)?.removeView(preview)
    }

    override fun setDisplayGeometry(geometryMode: Int, width: Int, height: Int) {
        // `geometryMode` is ignored. If the preview has no layout params yet, the assignment
        // leaves them null and the size is not applied.
        preview.layoutParams = preview.layoutParams?.apply {
            this.width = width
            this.height = height
        }
    }

    override fun captureBitmap(): Bitmap? {
        // Before layout the width or height is 0, so there is nothing to draw and null is
        // returned.
        if (preview.width <= 0 || preview.height <= 0) return null
        // Draws the preview's current content into a new bitmap of the view's own size, for
        // example 720×1280.
        return Bitmap.createBitmap(preview.width, preview.height, Bitmap.Config.ARGB_8888)
            .also { preview.draw(android.graphics.Canvas(it)) }
    }

    override fun getRenderInfo(): RenderEffectState? = effectInfo

    /**
     * Only stored for `getRenderInfo` to return; nothing is drawn differently because of it.
     */
    override fun setEffectInfo(effectInfo: RenderEffectState?) {
        this.effectInfo = effectInfo
    }

    override fun seekTo(positionMs: Long) = Unit

    override fun setPlayEventListener(playEventListener: RenderListener.PlayEventListener?) = Unit

    override fun setRenderListener(renderListener: RenderListener) = Unit

    override fun startRender() = Unit

    /**
     * Applied as the view's rotation in degrees around its pivot, so 90 turns the preview a
     * quarter turn.
     */
    override fun setRenderRotation(rotation: Int) {
        preview.rotation = rotation.toFloat()
    }

    override fun setRenderMode(mode: Int) = Unit
}
