/*
 * Contract for a video output backed by an Android View, which RendererFactory creates and checks
 * for compatibility and which RenderHelper's static methods take as their target. It can also
 * capture a Bitmap and carries a RenderEffectState that can be read and replaced.
 */
package video.render;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;

import effect.RenderEffectState;

import playback.RenderListener;

public interface VideoRenderer {
   View getView();

   void release();

   void setDisplayGeometry(int geometryMode, int width, int height);

   Bitmap captureBitmap();

   RenderEffectState getRenderInfo();

   void setEffectInfo(RenderEffectState effectInfo);

   void seekTo(long positionMs);

   void setPlayEventListener(RenderListener.PlayEventListener playEventListener);

   void setRenderListener(@NonNull RenderListener renderListener);

   void startRender();

   void setRenderRotation(int rotation);

   void setRenderMode(int mode);
}
