/*
 * Describes one token request with four parts: a callback reachable only while something else
 * still references it, a random UUID string as its id, a clamped limit, and a status that starts
 * as UNKNOWN.
 */
package com.dalveren.shpssdk.appinfo;

import com.dalveren.shpssdk.SPSRiskTokenCallback;
import com.dalveren.shpssdk.util.ErrorReporter;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * 风控Token请求, callback以弱引用持有
 */
public class TokenRequest {
   private WeakReference<SPSRiskTokenCallback> callback;
   private String requestId;
   private int limit;
   private ErrorReporter.TokenStatus status = ErrorReporter.TokenStatus.UNKNOWN;

   public TokenRequest(SPSRiskTokenCallback callback, int limit) {
      // limit限制在[1000, 10000]之间
      this.limit = (limit >= 1000) ? Math.min(limit, 10000) : 1000;
      this.callback = new WeakReference<>(callback);
      this.requestId = UUID.randomUUID().toString();
   }

   public SPSRiskTokenCallback getCallback() {
      // Returns null once the callback has been garbage collected, or when null was passed in.
      // Callers must check the result before invoking it.
      return callback.get();
   }

   public String getRequestId() {
      return requestId;
   }

   public int getLimit() {
      return limit;
   }
}
