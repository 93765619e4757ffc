/*
 * Base for player event sources, holding the callback and the Handler whose thread should deliver
 * events. postEvent calls the listener at once when already on the handler's looper thread and
 * otherwise posts the call to it. clearListener nulls the callback.
 */
package video.player.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseEventForwarder {
   public PlayEventCallback listener;
   public final Handler handler;

   public BaseEventForwarder(Handler handler, PlayEventCallback listener) {
      this.handler = handler;
      this.listener = listener;
   }

   private void notifyListener(int event, Bundle bundle) {
      if (this.listener != null) {
         this.listener.onPlayEvent(event, bundle);
      }

   }

   public final void postEvent(int event, Bundle bundle) {
      if (this.listener != null) {
         // A null handler drops the event even when a listener is set.
         if (this.handler != null) {
            if (Looper.myLooper() == this.handler.getLooper()) {
               this.listener.onPlayEvent(event, bundle);
            } else {
               // notifyListener re-reads listener when the task runs, so a clearListener in
               // between drops the event instead of failing.
               this.handler.post(() -> {
                  this.notifyListener(event, bundle);
               });
            }
         }

      }
   }

   public void clearListener() {
      this.listener = null;
   }
}
