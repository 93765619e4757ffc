/*
 * Decoder setup on trackType 2 sends 2010 then 2008, and a new video rotation sends 2011 carrying
 * it in EVT_PARAM1. Dropped frames send 2107, and position discontinuity reason 1 sends 3906.
 * While the listener is null none of these is sent. The displayed video size is kept in videoWidth
 * and videoHeight and the last player state in playbackState, as public fields rather than events.
 * The PlaybackAnalytics instance given to the constructor is held in a final field.
 */
package video.player.event;

import android.os.Bundle;
import android.os.Handler;

import analytics.PlaybackAnalytics;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;

import java.io.IOException;
import java.util.List;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;

import com.google.android.exoplayer2.video.VideoSize;

/**
 * Turns player analytics callbacks into PlayEventCallback codes. Callbacks not handled here pass
 * their arguments unchanged to the listener interface's default. Handled ones call the listener directly
 * on the calling thread rather than through postEvent, so the handler is not used for them.
 */
public class ExoEventListener extends BaseEventForwarder implements AnalyticsListener {
   public final PlaybackAnalytics analyticsCollector;
   /**
    * Set only in onVideoSizeChanged(eventTime, width, height, ...), already rotated and scaled by the pixel ratio.
    */
   public int videoWidth;
   /**
    * Pairs with videoWidth. When unappliedRotationDegrees is 90 or 270 it holds the
    * pixel-ratio-scaled width instead of the height.
    */
   public int videoHeight;
   /**
    * Stays 0 until the first onPlayerStateChanged, and onPlaybackStateChanged never writes it.
    */
   public int playbackState;
   /**
    * Starts at -1 so the first format.rotationDegrees seen is reported, unless that value is itself -1.
    */
   public int lastReportedWidth = -1;

   public ExoEventListener(Handler handler, PlayEventCallback listener, PlaybackAnalytics analyticsCollector) {
      super(handler, listener);
      this.analyticsCollector = analyticsCollector;
   }

   @Override
   public void onEvents(Player player, AnalyticsListener.Events events) {
      AnalyticsListener.super.onEvents(player, events);
   }

   @Override
   public void onTracksChanged(AnalyticsListener.EventTime eventTime, Tracks trackGroups) {
      AnalyticsListener.super.onTracksChanged(eventTime, trackGroups);
   }

   @Override
   public void onPlayerReleased(AnalyticsListener.EventTime eventTime) {
      AnalyticsListener.super.onPlayerReleased(eventTime);
   }

   @Override
   public void onRepeatModeChanged(AnalyticsListener.EventTime eventTime, int reason) {
      AnalyticsListener.super.onRepeatModeChanged(eventTime, reason);
   }

   @Override
   public void onSkipSilenceEnabledChanged(AnalyticsListener.EventTime eventTime, boolean isLoading) {
      AnalyticsListener.super.onSkipSilenceEnabledChanged(eventTime, isLoading);
   }

   @Override
   public void onDownstreamFormatChanged(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
      AnalyticsListener.super.onDownstreamFormatChanged(eventTime, mediaLoadData);
   }

   @Override
   public void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime, int windowIndex) {
      AnalyticsListener.super.onDrmSessionAcquired(eventTime, windowIndex);
   }

   @Override
   public void onTimelineChanged(AnalyticsListener.EventTime eventTime, int playbackState) {
      AnalyticsListener.super.onTimelineChanged(eventTime, playbackState);
   }

   @Override
   public void onPlaybackParametersChanged(AnalyticsListener.EventTime eventTime, PlaybackParameters playerState) {
      AnalyticsListener.super.onPlaybackParametersChanged(eventTime, playerState);
   }

   @Override
   public void onDrmKeysRemoved(AnalyticsListener.EventTime eventTime) {
      AnalyticsListener.super.onDrmKeysRemoved(eventTime);
   }

   @Override
   public void onPlaybackSuppressionReasonChanged(AnalyticsListener.EventTime eventTime, int playbackState) {
      AnalyticsListener.super.onPlaybackSuppressionReasonChanged(eventTime, playbackState);
   }

   @Override
   public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
      AnalyticsListener.super.onPositionDiscontinuity(eventTime, oldPosition, newPosition, reason);
   }

   @Override
   public void onShuffleModeChanged(AnalyticsListener.EventTime eventTime, boolean shuffleModeEnabled) {
      AnalyticsListener.super.onShuffleModeChanged(eventTime, shuffleModeEnabled);
   }

   @Override
   public void onDrmSessionManagerError(AnalyticsListener.EventTime eventTime, Exception error) {
      AnalyticsListener.super.onDrmSessionManagerError(eventTime, error);
   }

   @Override
   public void onAudioSinkError(AnalyticsListener.EventTime eventTime, Exception error) {
      AnalyticsListener.super.onAudioSinkError(eventTime, error);
   }

   @Override
   public void onAudioPositionAdvancing(AnalyticsListener.EventTime eventTime, long totalBufferedDurationMs) {
      AnalyticsListener.super.onAudioPositionAdvancing(eventTime, totalBufferedDurationMs);
   }

   @Override
   public void onAudioCodecError(AnalyticsListener.EventTime eventTime, Exception error) {
      AnalyticsListener.super.onAudioCodecError(eventTime, error);
   }

   /**
    * No code is sent for the first rendered frame; the 2010 and 2008 pair comes only from
    * onDecoderInitialized.
    */
   @Override
   public void onRenderedFirstFrame(AnalyticsListener.EventTime eventTime, Object output, long renderTimeMs) {
      AnalyticsListener.super.onRenderedFirstFrame(eventTime, output, renderTimeMs);
   }

   /**
    * Surface size is not stored. videoWidth and videoHeight follow the decoded video size, not the
    * surface.
    */
   @Override
   public void onSurfaceSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height) {
      AnalyticsListener.super.onSurfaceSizeChanged(eventTime, width, height);
   }

   @Override
   public void onVideoDisabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
      AnalyticsListener.super.onVideoDisabled(eventTime, decoderCounters);
   }

   @Override
   public void onDrmKeysRestored(AnalyticsListener.EventTime eventTime) {
      AnalyticsListener.super.onDrmKeysRestored(eventTime);
   }

   @Override
   public void onDrmSessionReleased(AnalyticsListener.EventTime eventTime) {
      AnalyticsListener.super.onDrmSessionReleased(eventTime);
   }

   /**
    * Passes through unchanged. Load errors are mapped to codes by ErrorEventListener's
    * MediaSourceEventListener onLoadError, not here.
    */
   @Override
   public void onLoadError(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
      AnalyticsListener.super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled);
   }

   /**
    * Only records playbackState; nothing is forwarded to the default or to the listener.
    */
   @Override
   public void onPlayerStateChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
      this.playbackState = playbackState;
   }

   @Override
   public void onLoadStarted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
      AnalyticsListener.super.onLoadStarted(eventTime, loadEventInfo, mediaLoadData);
   }

   @Override
   public void onSeekStarted(AnalyticsListener.EventTime eventTime) {
      AnalyticsListener.super.onSeekStarted(eventTime);
   }

   /**
    * Only trackType 2 reports, and only when format.rotationDegrees differs from the last value sent, so repeats
    * of the same value send 2011 once. With no listener the last value is not updated, so a later
    * call made with a listener still reports it.
    */
   public void onDecoderInputFormatChanged(AnalyticsListener.EventTime eventTime, int trackType, Format format) {
      // Example: rotations 0, 0, 90 arriving in turn send 2011 with EVT_PARAM1 0, then nothing,
      // then 2011 with 90.
      if (trackType == 2 && this.listener != null && format.rotationDegrees != this.lastReportedWidth) {
         Bundle extra = new Bundle();
         extra.putInt("EVT_PARAM1", format.rotationDegrees);
         this.listener.onPlayEvent(2011, extra);
         // Updated only after onPlayEvent returns, so if that call throws, the same value is
         // reported again on the next call.
         this.lastReportedWidth = format.rotationDegrees;
      }

   }

   /**
    * Audio format changes never send 2011, because only trackType 2 in onDecoderInputFormatChanged
    * is tracked.
    */
   @Override
   public void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format, DecoderReuseEvaluation decoderCounters) {
      AnalyticsListener.super.onAudioInputFormatChanged(eventTime, format, decoderCounters);
   }

   @Override
   public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
      // The cast truncates. Example: width 1280, height 720, ratio 1.0 and rotation 90 give
      // scaledWidth 1280, then videoWidth 720 and videoHeight 1280; width 640 with ratio 1.5 gives
      // scaledWidth 960.
      int scaledWidth = (int)(pixelWidthHeightRatio * (float)width);
      // Only exactly 90 and 270 swap; 180 or any other value keeps the unswapped orientation.
      boolean rotated = unappliedRotationDegrees == 90 || unappliedRotationDegrees == 270;
      this.videoWidth = rotated ? height : scaledWidth;
      this.videoHeight = rotated ? scaledWidth : height;
   }

   @Override
   public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      AnalyticsListener.super.onAudioDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
   }

   /**
    * For trackType 2, sends 2010 then 2008 back to back with no extras, in that order. Other track
    * types, or a null listener, send nothing. This is not gated on an earlier value, so each video
    * decoder initialization reports again.
    */
   public void onDecoderInitialized(AnalyticsListener.EventTime eventTime, int trackType, String decoderName, long initializationDurationMs) {
      if (trackType == 2 && this.listener != null) {
         this.listener.onPlayEvent(2010, (Bundle)null);
         this.listener.onPlayEvent(2008, (Bundle)null);
      }

   }

   @Override
   public void onAudioDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long timeMs) {
      AnalyticsListener.super.onAudioDecoderInitialized(eventTime, decoderName, timeMs);
   }

   /**
    * Passes through; decoder codes come only from the trackType-based onDecoderInitialized.
    */
   @Override
   public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
      AnalyticsListener.super.onVideoDecoderInitialized(eventTime, decoderName, initializedTimestampMs, initializationDurationMs);
   }

   @Override
   public void onLoadCanceled(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
      AnalyticsListener.super.onLoadCanceled(eventTime, loadEventInfo, mediaLoadData);
   }

   @Override
   public void onLoadCompleted(AnalyticsListener.EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
      AnalyticsListener.super.onLoadCompleted(eventTime, loadEventInfo, mediaLoadData);
   }

   @Override
   public void onAudioEnabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
      AnalyticsListener.super.onAudioEnabled(eventTime, decoderCounters);
   }

   @Override
   public void onAudioInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format) {
      AnalyticsListener.super.onAudioInputFormatChanged(eventTime, format);
   }

   @Override
   public void onVideoCodecError(AnalyticsListener.EventTime eventTime, Exception error) {
      AnalyticsListener.super.onVideoCodecError(eventTime, error);
   }

   @Override
   public void onIsPlayingChanged(AnalyticsListener.EventTime eventTime, boolean enabled) {
      AnalyticsListener.super.onIsPlayingChanged(eventTime, enabled);
   }

   @Override
   public void onVolumeChanged(AnalyticsListener.EventTime eventTime, float volume) {
      AnalyticsListener.super.onVolumeChanged(eventTime, volume);
   }

   @Override
   public void onAudioUnderrun(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs, long durationMs) {
      AnalyticsListener.super.onAudioUnderrun(eventTime, droppedFrames, elapsedMs, durationMs);
   }

   /**
    * The estimate is neither stored nor turned into a code here.
    */
   @Override
   public void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int droppedFrames, long elapsedMs, long durationMs) {
      AnalyticsListener.super.onBandwidthEstimate(eventTime, droppedFrames, elapsedMs, durationMs);
   }

   @Override
   public void onAudioDecoderReleased(AnalyticsListener.EventTime eventTime, String diagnosticsInformation) {
      AnalyticsListener.super.onAudioDecoderReleased(eventTime, diagnosticsInformation);
   }

   @Override
   public void onVideoFrameProcessingOffset(AnalyticsListener.EventTime eventTime, long bytesRead, int bitrateEstimate) {
      AnalyticsListener.super.onVideoFrameProcessingOffset(eventTime, bytesRead, bitrateEstimate);
   }

   /**
    * Sends 2107 once per callback without extras. droppedFrameCount and elapsedMs are not passed
    * on, so a callback reporting 1 dropped frame looks the same to the listener as one reporting
    * 50.
    */
   @Override
   public void onDroppedVideoFrames(AnalyticsListener.EventTime eventTime, int droppedFrameCount, long elapsedMs) {
      if (this.listener != null) {
         this.listener.onPlayEvent(2107, (Bundle)null);
      }

   }

   @Override
   public void onLoadingChanged(AnalyticsListener.EventTime eventTime, boolean enabled) {
      AnalyticsListener.super.onLoadingChanged(eventTime, enabled);
   }

   /**
    * Unlike onPlayerStateChanged, this leaves playbackState untouched and goes to the default.
    */
   @Override
   public void onPlaybackStateChanged(AnalyticsListener.EventTime eventTime, int reason) {
      AnalyticsListener.super.onPlaybackStateChanged(eventTime, reason);
   }

   @Override
   public void onMediaMetadataChanged(AnalyticsListener.EventTime eventTime, MediaMetadata videoSize) {
      AnalyticsListener.super.onMediaMetadataChanged(eventTime, videoSize);
   }

   @Override
   public void onIsLoadingChanged(AnalyticsListener.EventTime eventTime, boolean isPlaying) {
      AnalyticsListener.super.onIsLoadingChanged(eventTime, isPlaying);
   }

   /**
    * Passes through. The 2011 rotation code comes only from onDecoderInputFormatChanged, whose
    * tracked value this call does not update.
    */
   @Override
   public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format format) {
      AnalyticsListener.super.onVideoInputFormatChanged(eventTime, format);
   }

   /**
    * Only reason value 1 sends 3906, and all other values are dropped; the four-argument
    * onPositionDiscontinuity passes to the default instead.
    */
   @Override
   public void onPositionDiscontinuity(AnalyticsListener.EventTime eventTime, int state) {
      if (state == 1 && this.listener != null) {
         this.listener.onPlayEvent(3906, (Bundle)null);
      }

   }

   @Override
   public void onMetadata(AnalyticsListener.EventTime eventTime, Metadata metadata) {
      AnalyticsListener.super.onMetadata(eventTime, metadata);
   }

   @Override
   public void onVideoInputFormatChanged(AnalyticsListener.EventTime eventTime, Format decoderFormat, DecoderReuseEvaluation decoderReuseEvaluation) {
      AnalyticsListener.super.onVideoInputFormatChanged(eventTime, decoderFormat, decoderReuseEvaluation);
   }

   @Override
   public void onVideoEnabled(AnalyticsListener.EventTime eventTime, DecoderCounters audioCounters) {
      AnalyticsListener.super.onVideoEnabled(eventTime, audioCounters);
   }

   @Override
   public void onPlayWhenReadyChanged(AnalyticsListener.EventTime eventTime, boolean playWhenReady, int playbackState) {
      AnalyticsListener.super.onPlayWhenReadyChanged(eventTime, playWhenReady, playbackState);
   }

   @Override
   public void onUpstreamDiscarded(AnalyticsListener.EventTime eventTime, MediaLoadData mediaLoadData) {
      AnalyticsListener.super.onUpstreamDiscarded(eventTime, mediaLoadData);
   }

   @Override
   public void onMediaItemTransition(AnalyticsListener.EventTime eventTime, MediaItem mediaItem, int reason) {
      AnalyticsListener.super.onMediaItemTransition(eventTime, mediaItem, reason);
   }

   @Override
   public void onDrmSessionAcquired(AnalyticsListener.EventTime eventTime) {
      AnalyticsListener.super.onDrmSessionAcquired(eventTime);
   }

   @Override
   public void onDrmKeysLoaded(AnalyticsListener.EventTime eventTime) {
      AnalyticsListener.super.onDrmKeysLoaded(eventTime);
   }

   @Override
   public void onVideoDecoderReleased(AnalyticsListener.EventTime eventTime, String decoderName) {
      AnalyticsListener.super.onVideoDecoderReleased(eventTime, decoderName);
   }

   /**
    * Nulling the listener turns every code-sending callback above into a no-op. Pass-through
    * callbacks are unaffected since they never read it.
    */
   @Override
   public void clearListener() {
      this.listener = null;
   }

   /**
    * Player errors produce no PlayEventCallback code here; they go only to the default.
    */
   @Override
   public void onPlayerError(AnalyticsListener.EventTime eventTime, PlaybackException parameters) {
      AnalyticsListener.super.onPlayerError(eventTime, parameters);
   }

   @Override
   public void onVideoDecoderInitialized(AnalyticsListener.EventTime eventTime, String decoderName, long totalLoadTimeMs) {
      AnalyticsListener.super.onVideoDecoderInitialized(eventTime, decoderName, totalLoadTimeMs);
   }

   @Override
   public void onVideoSizeChanged(AnalyticsListener.EventTime eventTime, VideoSize playbackParameters) {
      AnalyticsListener.super.onVideoSizeChanged(eventTime, playbackParameters);
   }

   @Override
   public void onAudioDisabled(AnalyticsListener.EventTime eventTime, DecoderCounters decoderCounters) {
      AnalyticsListener.super.onAudioDisabled(eventTime, decoderCounters);
   }
}
