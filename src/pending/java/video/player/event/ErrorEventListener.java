package video.player.event;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketTimeoutException;

import nb.b0;

import qa.c0_2;
import qa.o_2;
import qa.r_2;
import qa.v_2;

/**
 * Forwards only load errors, calling the listener directly on the calling thread; the other load
 * callbacks do nothing.
 */
public class ErrorEventListener extends BaseEventForwarder implements c0_2 {
   public ErrorEventListener(Handler handler, PlayEventCallback listener) {
      super(handler, listener);
   }

   @Override
   public void G(int windowIndex, @Nullable v_2.a_2 mediaPeriodId, r_2 mediaLoadData) {
   }

   @Override
   public void m(int windowIndex, @Nullable v_2.a_2 mediaPeriodId, o_2 loadEventInfo, r_2 mediaLoadData) {
   }

   @Override
   public void M(int windowIndex, v_2.a_2 mediaPeriodId, r_2 mediaLoadData) {
   }

   @Override
   public void S(int windowIndex, @Nullable v_2.a_2 mediaPeriodId, o_2 loadEventInfo, r_2 mediaLoadData) {
   }

   @Override
   public void k(int windowIndex, @Nullable v_2.a_2 mediaPeriodId, o_2 loadEventInfo, r_2 mediaLoadData) {
   }

   @Override
   public void U(int windowIndex, @Nullable v_2.a_2 mediaPeriodId, o_2 loadEventInfo, r_2 mediaLoadData, IOException e, boolean wasCanceled) {
      // Read once into a local so a concurrent clearListener cannot null it between the check and
      // the calls.
      PlayEventCallback listener = this.listener;
      if (listener != null) {
         if (!wasCanceled) {
            listener.onPlayEvent(2103, null);
            if (e != null) {
               Throwable cause = e.getCause();
               // Reports -2303 only when the exception's cause has a FileNotFoundException as its
               // own cause.
               if (cause != null && cause.getCause() != null && cause.getCause() instanceof FileNotFoundException) {
                  listener.onPlayEvent(-2303, null);
               }
            }
         } else if (e instanceof b0.f_2) {
            Bundle extra = new Bundle();
            extra.putLong("KEY_MEDIA_END_TIME", mediaLoadData.g);
            listener.onPlayEvent(-2308, extra);
         } else if (e instanceof b0.d_2 && e.getCause() instanceof SocketTimeoutException) {
            listener.onPlayEvent(-2301, null);
         }

      }
   }
}
