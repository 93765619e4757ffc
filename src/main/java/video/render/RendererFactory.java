/*
 * Creates a VideoRenderer from a Context and tests whether an existing renderer is compatible.
 */
package video.render;

import android.content.Context;

public interface RendererFactory {
   VideoRenderer createRenderer(Context context);

   boolean isCompatible(VideoRenderer renderer);
}
