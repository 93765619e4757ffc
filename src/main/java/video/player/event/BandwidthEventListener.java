/*
 * Watches data source transfers. A transfer start posts event 2001 through the handler and starts
 * bitrate sampling, and each transferred chunk adds its byte count to this listener's
 * BandwidthWatcher. The watcher hands computed bitrates back to onBitrate, which ignores them.
 */
package video.player.event;

import android.os.Handler;

import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

public class BandwidthEventListener extends BaseEventForwarder implements TransferListener, BandwidthWatcher.BandwidthCallback {
   public BandwidthWatcher bandwidthWatcher = new BandwidthWatcher();

   public BandwidthEventListener(Handler handler, PlayEventCallback listener) {
      super(handler, listener);
   }

   @Override
   public void onBitrate(int bitrate) {
   }

   @Override
   public void onBytesTransferred(DataSource mediaPeriod, DataSpec loadInfo, boolean inProgress, int bytes) {
      this.bandwidthWatcher.addBytes(bytes);
   }

   @Override
   public void onTransferInitializing(DataSource mediaPeriod, DataSpec loadInfo, boolean inProgress) {
   }

   @Override
   public void onTransferStart(DataSource mediaPeriod, DataSpec loadInfo, boolean inProgress) {
      this.postEvent(2001, null);
      // start2 zeroes the byte count and stamps the window start, so bytes from an earlier
      // transfer do not inflate the first bitrate of this one.
      this.bandwidthWatcher.start2(this);
   }

   @Override
   public void onTransferEnd(DataSource mediaPeriod, DataSpec loadInfo, boolean inProgress) {
      // Only detaches the callback; onBytesTransferred keeps adding bytes afterwards.
      this.bandwidthWatcher.stop2();
   }
}
