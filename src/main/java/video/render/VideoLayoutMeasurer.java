/*
 * Computes the width and height a video view should take from the parent's measure specs, the
 * video size, a rotation and a scale mode. Callers set these through the setters before measure,
 * which returns the pair as a two-element array.
 */
package video.render;

import android.view.View;

public class VideoLayoutMeasurer {
   public int scaleMode = 1;
   public int videoWidth;
   public int videoHeight;
   public int rotation;

   public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
      // For 90 and 270 the specs are swapped so that fitting happens in the video's own
      // orientation. The returned pair stays in that swapped order.
      if (this.rotation == 90 || this.rotation == 270) {
         int tempMeasureSpec = widthMeasureSpec;
         widthMeasureSpec = heightMeasureSpec;
         heightMeasureSpec = tempMeasureSpec;
      }

      int width = View.MeasureSpec.getSize(widthMeasureSpec);
      int height = View.MeasureSpec.getSize(heightMeasureSpec);
      // With either video dimension 0, the spec sizes come back unchanged and no division by zero
      // can occur.
      if (this.videoHeight != 0 && this.videoWidth != 0) {
         switch(this.scaleMode) {
         // Mode 1 fits inside the box keeping the video's aspect. Example: 1080x1920 with a
         // 1920x1080 video gives height 1080*1080/1920 = 607 after truncation.
         case 1:
            if (this.videoWidth * height > width * this.videoHeight) {
               height = width * this.videoHeight / this.videoWidth;
            } else {
               width = height * this.videoWidth / this.videoHeight;
            }
            break;
         case 2:
            // keeps the measured size unchanged
            break;
         // Mode 3 ignores the video's shape and fits a 9:16 box. Example: 1080x2000 has 2000*9 >
         // 1080*16, so height becomes 1080*16/9 = 1920.
         case 3:
            if (height * 9 > width * 16) {
               height = width * 16 / 9;
            } else {
               width = height * 9 / 16;
            }
            break;
         // Any other mode, including 0, covers the box by growing one side. Example: 1080x1920
         // with a 1920x1080 video widens to 1920*1920/1080 = 3413. An exact aspect match changes
         // nothing.
         default:
            if (this.videoWidth * height < width * this.videoHeight) {
               height = width * this.videoHeight / this.videoWidth;
            } else if (this.videoWidth * height > width * this.videoHeight) {
               width = height * this.videoWidth / this.videoHeight;
            }
         }
      }

      return new int[]{width, height};
   }

   public void setVideoSize(int width, int height) {
      this.videoWidth = width;
      this.videoHeight = height;
   }

   public void setScaleMode(int mode) {
      this.scaleMode = mode;
   }

   public int getScaleMode() {
      return this.scaleMode;
   }

   public void setRotation(int rotation) {
      this.rotation = rotation;
   }
}
