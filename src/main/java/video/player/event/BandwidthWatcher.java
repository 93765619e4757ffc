/*
 * Measures throughput in fixed windows, 2000 ms unless another length is given. addBytes
 * accumulates a count. Once more than the window length has passed since the window began, the
 * count becomes bits per second, goes to the callback if one is set, and a new window starts.
 * start2 sets the callback and opens a fresh window, while stop2 only clears the callback, so
 * windows keep rolling after it.
 */
package video.player.event;

import logging.Logger2;

public class BandwidthWatcher {
   public BandwidthWatcher.BandwidthCallback callback = null;
   public int bitrate;
   public long sampleStartTime;
   public long bytesTransferred;
   public final long sampleIntervalMs;

   public BandwidthWatcher() {
      this(2000L);
   }

   public BandwidthWatcher(long sampleIntervalMs) {
      this.sampleIntervalMs = sampleIntervalMs;
   }

   public void addBytes(int bytes) {
      this.bytesTransferred += (long)bytes;
      long now = System.currentTimeMillis();
      // Before start2 the window start is 0, so the first addBytes closes a window spanning every
      // millisecond since the epoch. Example: 500000 bytes after 2001 ms gives 500000 * 8000 /
      // 2001, about 1999000 bits per second.
      if (now - this.sampleStartTime > this.sampleIntervalMs) {
         this.updateBitrate(now);
         this.resetSample(now);
      }

   }

   public final void updateBitrate(long now) {
      // bytes per millisecond to bits per second
      this.bitrate = (int)(this.bytesTransferred * 8000.0F / (now - this.sampleStartTime));
      if (this.callback != null) {
         this.callback.onBitrate(this.bitrate);
      }

   }

   public final void resetSample(long now) {
      this.sampleStartTime = now;
      this.bytesTransferred = 0L;
   }

   public void start2(BandwidthWatcher.BandwidthCallback callback) {
      Logger2.log("SimpleBandwidthWatcher", "BandwidthWatcher start() with: callback = [" + callback + "]");
      com.google.android.exoplayer2.util.Assertions.checkNotNull(callback);
      this.callback = callback;
      this.resetSample(System.currentTimeMillis());
   }

   public void stop2() {
      Logger2.log("SimpleBandwidthWatcher", "stop()");
      this.callback = null;
   }

   public interface BandwidthCallback {
      void onBitrate(int bitrate);
   }
}
