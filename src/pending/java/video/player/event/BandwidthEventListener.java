package video.player.event;

import android.os.Handler;

import nb.m0_2;
import nb.m_2;
import nb.p_2;

/**
 * Feeds transferred byte counts into a BandwidthWatcher and posts 2001 when a transfer starts.
 */
public class BandwidthEventListener extends BaseEventForwarder implements m0_2, BandwidthWatcher.BandwidthCallback {
   public BandwidthWatcher bandwidthWatcher = new BandwidthWatcher();

   public BandwidthEventListener(Handler handler, PlayEventCallback listener) {
      super(handler, listener);
   }

   @Override
   public void onBitrate(int bitrate) {
   }

   @Override
   public void d0(m_2 mediaPeriod, p_2 loadInfo, boolean inProgress, int bytes) {
      this.bandwidthWatcher.addBytes(bytes);
   }

   @Override
   public void E(m_2 mediaPeriod, p_2 loadInfo, boolean inProgress) {
   }

   @Override
   public void v(m_2 mediaPeriod, p_2 loadInfo, boolean inProgress) {
      this.postEvent(2001, null);
      // start2 resets the window, dropping any bytes counted before this transfer.
      this.bandwidthWatcher.start2(this);
   }

   @Override
   public void h0(m_2 mediaPeriod, p_2 loadInfo, boolean inProgress) {
      // Only detaches the callback; d0 keeps adding bytes afterwards.
      this.bandwidthWatcher.stop2();
   }
}
