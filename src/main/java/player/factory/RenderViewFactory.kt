/*
 * Renderer factory that builds a new SspRenderView for every request and reports any given
 * renderer, including null, as incompatible.
 */
package player.factory

import android.content.Context

import app.videoplayer.SspRenderView

import video.render.RendererFactory
import video.render.VideoRenderer

class RenderViewFactory : RendererFactory {

    override fun isCompatible(renderView: VideoRenderer?): Boolean {
        return false
    }

    override fun createRenderer(context: Context): VideoRenderer {
        return SspRenderView(context)
    }


}
