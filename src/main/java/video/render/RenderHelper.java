/*
 * Stateless static helpers that each take a VideoRenderer, plus a microsecond position or a
 * RenderEffectState where needed. findRenderInfo returns null.
 */
package video.render;

import effect.RenderEffectState;

public final class RenderHelper {
   public static final void releaseRenderer(VideoRenderer renderer) {
   }

   public static final void seekRenderer(VideoRenderer renderer, long ptsUs) {
   }

   public static final RenderEffectState findRenderInfo(VideoRenderer renderer) {
      return null;
   }

   public static final void applyEffect(VideoRenderer renderer, RenderEffectState renderInfo) {
   }
}
