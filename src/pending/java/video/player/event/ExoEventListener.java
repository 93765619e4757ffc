package video.player.event;

import android.os.Bundle;
import android.os.Handler;

import analytics.PlaybackAnalytics;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;

import java.io.IOException;
import java.util.List;

import o9.j1_2;
import o9.l1_2;
import o9.y0_2;
import o9.z0_2;

import p9.g1_2;
import p9.h1_2;

import qa.o_2;
import qa.r_2;

import qb.b0;

import s9.e_2;

/**
 * Turns player analytics callbacks into PlayEventCallback codes. Callbacks not handled here pass
 * their arguments unchanged to the matching g1_2 static. Handled ones call the listener directly
 * on the calling thread rather than through postEvent, so the handler is not used for them.
 */
public class ExoEventListener extends BaseEventForwarder implements h1_2 {
   public final PlaybackAnalytics analyticsCollector;
   /**
    * Set only in m0, already rotated and scaled by the pixel ratio.
    */
   public int videoWidth;
   public int videoHeight;
   public int playbackState;
   /**
    * Starts at -1 so the first format.w seen is reported, unless that value is itself -1.
    */
   public int lastReportedWidth = -1;

   public ExoEventListener(Handler handler, PlayEventCallback listener, PlaybackAnalytics analyticsCollector) {
      super(handler, listener);
      this.analyticsCollector = analyticsCollector;
   }

   @Override
   public void o(l1_2 player, h1_2.b_2 events) {
      g1_2.z(this, player, events);
   }

   @Override
   public void n(h1_2.a_2 eventTime, TrackGroupArray trackGroups, lb.h_2 trackSelections) {
      g1_2.c0(this, eventTime, trackGroups, trackSelections);
   }

   @Override
   public void p(h1_2.a_2 eventTime, int trackType, e_2 decoderCounters) {
      g1_2.n(this, eventTime, trackType, decoderCounters);
   }

   @Override
   public void W(h1_2.a_2 eventTime) {
      g1_2.P(this, eventTime);
   }

   @Override
   public void f0(h1_2.a_2 eventTime, int reason) {
      g1_2.U(this, eventTime, reason);
   }

   @Override
   public void Q(h1_2.a_2 eventTime, boolean isLoading) {
      g1_2.Y(this, eventTime, isLoading);
   }

   @Override
   public void O(h1_2.a_2 eventTime, r_2 mediaLoadData) {
      g1_2.q(this, eventTime, mediaLoadData);
   }

   @Override
   public void L(h1_2.a_2 eventTime, int windowIndex) {
      g1_2.v(this, eventTime, windowIndex);
   }

   @Override
   public void A(h1_2.a_2 eventTime, int playbackState) {
      g1_2.b0(this, eventTime, playbackState);
   }

   @Override
   public void A0(h1_2.a_2 eventTime, j1_2 playerState) {
      g1_2.L(this, eventTime, playerState);
   }

   @Override
   public void N(h1_2.a_2 eventTime) {
      g1_2.s(this, eventTime);
   }

   @Override
   public void K(h1_2.a_2 eventTime, int playbackState) {
      g1_2.N(this, eventTime, playbackState);
   }

   @Override
   public void Z(h1_2.a_2 eventTime, l1_2.f_2 oldPosition, l1_2.f_2 newPosition, int reason) {
      g1_2.S(this, eventTime, oldPosition, newPosition, reason);
   }

   @Override
   public void x(h1_2.a_2 eventTime, boolean shuffleModeEnabled) {
      g1_2.X(this, eventTime, shuffleModeEnabled);
   }

   @Override
   public void e0(h1_2.a_2 eventTime, List items) {
      g1_2.Z(this, eventTime, items);
   }

   @Override
   public void s0(h1_2.a_2 eventTime, Exception error) {
      g1_2.w(this, eventTime, error);
   }

   @Override
   public void R(h1_2.a_2 eventTime, Exception error) {
      g1_2.j(this, eventTime, error);
   }

   @Override
   public void a0(h1_2.a_2 eventTime) {
      g1_2.V(this, eventTime);
   }

   @Override
   public void u0(h1_2.a_2 eventTime, long totalBufferedDurationMs) {
      g1_2.i(this, eventTime, totalBufferedDurationMs);
   }

   @Override
   public void i(h1_2.a_2 eventTime, Exception error) {
      g1_2.a(this, eventTime, error);
   }

   @Override
   public void a(h1_2.a_2 eventTime, Object output, long renderTimeMs) {
      g1_2.T(this, eventTime, output, renderTimeMs);
   }

   @Override
   public void Y(h1_2.a_2 eventTime, int width, int height) {
      g1_2.a0(this, eventTime, width, height);
   }

   @Override
   public void u(h1_2.a_2 eventTime, e_2 decoderCounters) {
      g1_2.i0(this, eventTime, decoderCounters);
   }

   @Override
   public void j0(h1_2.a_2 eventTime) {
      g1_2.t(this, eventTime);
   }

   @Override
   public void e(h1_2.a_2 eventTime) {
      g1_2.x(this, eventTime);
   }

   @Override
   public void r(h1_2.a_2 eventTime, o_2 loadEventInfo, r_2 mediaLoadData, IOException error, boolean wasCanceled) {
      g1_2.E(this, eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
   }

   /**
    * Only records playbackState; nothing is forwarded to g1_2 or to the listener.
    */
   @Override
   public void C(h1_2.a_2 eventTime, boolean playWhenReady, int playbackState) {
      this.playbackState = playbackState;
   }

   @Override
   public void D(h1_2.a_2 eventTime, o_2 loadEventInfo, r_2 mediaLoadData) {
      g1_2.F(this, eventTime, loadEventInfo, mediaLoadData);
   }

   @Override
   public void F(h1_2.a_2 eventTime) {
      g1_2.W(this, eventTime);
   }

   /**
    * Only trackType 2 reports, and only when format.w differs from the last value sent, so repeats
    * of the same value send 2011 once. With no listener the last value is not updated, so a later
    * call made with a listener still reports it.
    */
   @Override
   public void g(h1_2.a_2 eventTime, int trackType, Format format) {
      if (trackType == 2 && this.listener != null && format.w != this.lastReportedWidth) {
         Bundle extra = new Bundle();
         extra.putInt("EVT_PARAM1", format.w);
         this.listener.onPlayEvent(2011, extra);
         this.lastReportedWidth = format.w;
      }

   }

   @Override
   public void V(h1_2.a_2 eventTime, Format format, s9.h_2 decoderCounters) {
      g1_2.h(this, eventTime, format, decoderCounters);
   }

   /**
    * Stores the display size: width is first scaled by the pixel ratio, then swapped with height
    * at 90 or 270 degrees. E.g. 960x1080 at ratio 2.0 gives 1920x1080, and rotated 90 it is
    * 1080x1920. The cast truncates, so 641 at ratio 1.5 gives 961.
    */
   @Override
   public void m0(h1_2.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
      int scaledWidth = (int)(pixelWidthHeightRatio * (float)width);
      boolean rotated = unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270;
      this.videoWidth = rotated ? height : scaledWidth;
      this.videoHeight = rotated ? scaledWidth : height;
   }

   @Override
   public void T(h1_2.a_2 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      g1_2.c(this, eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
   }

   /**
    * For trackType 2 sends 2010 then 2008, in that order and without extras; other track types
    * send nothing.
    */
   @Override
   public void x0(h1_2.a_2 eventTime, int trackType, String decoderName, long initializationDurationMs) {
      if (trackType == 2 && this.listener != null) {
         // Extras are null, so listeners must accept a null Bundle.
         this.listener.onPlayEvent(2010, (Bundle)null);
         this.listener.onPlayEvent(2008, (Bundle)null);
      }

   }

   @Override
   public void y(h1_2.a_2 eventTime, String decoderName, long timeMs) {
      g1_2.b(this, eventTime, decoderName, timeMs);
   }

   @Override
   public void s(h1_2.a_2 eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      g1_2.g0(this, eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
   }

   @Override
   public void i0(h1_2.a_2 eventTime, o_2 loadEventInfo, r_2 mediaLoadData) {
      g1_2.C(this, eventTime, loadEventInfo, mediaLoadData);
   }

   @Override
   public void j(h1_2.a_2 eventTime, o_2 loadEventInfo, r_2 mediaLoadData) {
      g1_2.D(this, eventTime, loadEventInfo, mediaLoadData);
   }

   @Override
   public void c(h1_2.a_2 eventTime, e_2 decoderCounters) {
      g1_2.f(this, eventTime, decoderCounters);
   }

   @Override
   public void g0(h1_2.a_2 eventTime, Format format) {
      g1_2.g(this, eventTime, format);
   }

   @Override
   public void z0(h1_2.a_2 eventTime, Exception error) {
      g1_2.e0(this, eventTime, error);
   }

   @Override
   public void b(h1_2.a_2 eventTime, boolean enabled) {
      g1_2.B(this, eventTime, enabled);
   }

   @Override
   public void n0(h1_2.a_2 eventTime, float volume) {
      g1_2.p0(this, eventTime, volume);
   }

   @Override
   public void d(h1_2.a_2 eventTime, int droppedFrames, long elapsedMs, long durationMs) {
      g1_2.k(this, eventTime, droppedFrames, elapsedMs, durationMs);
   }

   @Override
   public void X(h1_2.a_2 eventTime, int droppedFrames, long elapsedMs, long durationMs) {
      g1_2.l(this, eventTime, droppedFrames, elapsedMs, durationMs);
   }

   @Override
   public void k0(h1_2.a_2 eventTime, String diagnosticsInformation) {
      g1_2.d(this, eventTime, diagnosticsInformation);
   }

   @Override
   public void l0(h1_2.a_2 eventTime, long bytesRead, int bitrateEstimate) {
      g1_2.k0(this, eventTime, bytesRead, bitrateEstimate);
   }

   /**
    * Sends 2107 on every call, whatever droppedFrameCount is, including zero.
    */
   @Override
   public void q0(h1_2.a_2 eventTime, int droppedFrameCount, long elapsedMs) {
      if (this.listener != null) {
         this.listener.onPlayEvent(2107, (Bundle)null);
      }

   }

   @Override
   public void I(h1_2.a_2 eventTime, boolean enabled) {
      g1_2.G(this, eventTime, enabled);
   }

   @Override
   public void P(h1_2.a_2 eventTime, int reason) {
      g1_2.M(this, eventTime, reason);
   }

   @Override
   public void v0(h1_2.a_2 eventTime, int trackType, e_2 decoderCounters) {
      g1_2.m(this, eventTime, trackType, decoderCounters);
   }

   @Override
   public void h(h1_2.a_2 eventTime, z0_2 videoSize) {
      g1_2.I(this, eventTime, videoSize);
   }

   @Override
   public void b0(h1_2.a_2 eventTime, boolean isPlaying) {
      g1_2.A(this, eventTime, isPlaying);
   }

   @Override
   public void w(h1_2.a_2 eventTime, Format format) {
      g1_2.l0(this, eventTime, format);
   }

   /**
    * Only state 1 sends 3906; every other state is ignored.
    */
   @Override
   public void l(h1_2.a_2 eventTime, int state) {
      if (state == 1 && this.listener != null) {
         this.listener.onPlayEvent(3906, (Bundle)null);
      }

   }

   @Override
   public void r0(h1_2.a_2 eventTime, Metadata metadata) {
      g1_2.J(this, eventTime, metadata);
   }

   @Override
   public void t(h1_2.a_2 eventTime, Format decoderFormat, s9.h_2 decoderReuseEvaluation) {
      g1_2.m0(this, eventTime, decoderFormat, decoderReuseEvaluation);
   }

   @Override
   public void o0(h1_2.a_2 eventTime, e_2 audioCounters) {
      g1_2.j0(this, eventTime, audioCounters);
   }

   @Override
   public void t0(h1_2.a_2 eventTime, boolean playWhenReady, int playbackState) {
      g1_2.K(this, eventTime, playWhenReady, playbackState);
   }

   @Override
   public void H(h1_2.a_2 eventTime, r_2 mediaLoadData) {
      g1_2.d0(this, eventTime, mediaLoadData);
   }

   @Override
   public void q(h1_2.a_2 eventTime, y0_2 mediaItem, int reason) {
      g1_2.H(this, eventTime, mediaItem, reason);
   }

   @Override
   public void z(h1_2.a_2 eventTime) {
      g1_2.u(this, eventTime);
   }

   @Override
   public void f(h1_2.a_2 eventTime) {
      g1_2.r(this, eventTime);
   }

   @Override
   public void p0(h1_2.a_2 eventTime, String decoderName) {
      g1_2.h0(this, eventTime, decoderName);
   }

   @Override
   public void clearListener() {
      this.listener = null;
   }

   @Override
   public void J(h1_2.a_2 eventTime, o9.o_2 parameters) {
      g1_2.O(this, eventTime, parameters);
   }

   @Override
   public void B(h1_2.a_2 eventTime, String decoderName, long totalLoadTimeMs) {
      g1_2.f0(this, eventTime, decoderName, totalLoadTimeMs);
   }

   @Override
   public void y0(h1_2.a_2 eventTime, b0 playbackParameters) {
      g1_2.o0(this, eventTime, playbackParameters);
   }

   @Override
   public void w0(h1_2.a_2 eventTime, e_2 decoderCounters) {
      g1_2.e(this, eventTime, decoderCounters);
   }
}
