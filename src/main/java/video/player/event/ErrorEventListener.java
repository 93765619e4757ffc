/*
 * Maps media source load errors to PlayEventCallback codes, and every other media source callback
 * here is empty. The listener is called directly on the thread that delivers the callback, not
 * through postEvent.
 */
package video.player.event;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;

public class ErrorEventListener extends BaseEventForwarder implements MediaSourceEventListener {
   public ErrorEventListener(Handler handler, PlayEventCallback listener) {
      super(handler, listener);
   }

   @Override
   public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
   }

   @Override
   public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
   }

   @Override
   public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
   }

   @Override
   public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
   }

   @Override
   public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
   }

   @Override
   public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException e, boolean wasCanceled) {
      // Read once, so every code sent during one call goes to the same listener even if
      // clearListener runs meanwhile.
      PlayEventCallback listener = this.listener;
      if (listener != null) {
         if (!wasCanceled) {
            // Any load error that was not canceled sends 2103 first. -2303 follows only when the
            // exception's cause itself has a FileNotFoundException cause, two levels below e.
            listener.onPlayEvent(2103, null);
            if (e != null) {
               Throwable cause = e.getCause();
               if (cause != null && cause.getCause() != null && cause.getCause() instanceof FileNotFoundException) {
                  listener.onPlayEvent(-2303, null);
               }
            }
         } else if (e instanceof HttpDataSource.InvalidResponseCodeException) {
            Bundle extra = new Bundle();
            extra.putLong("KEY_MEDIA_END_TIME", mediaLoadData.mediaEndTimeMs);
            listener.onPlayEvent(-2308, extra);
         } else if (e instanceof HttpDataSource.HttpDataSourceException && e.getCause() instanceof SocketTimeoutException) {
            listener.onPlayEvent(-2301, null);
         }

      }
   }
}
