/*
 * Wraps an ExoPlayer video view. initView inflates the layout and prepares the views, the user
 * agent, the data source factory and the inner listener. play releases any earlier player, builds
 * a new one, attaches both listeners, prepares a DASH, HLS or progressive source and renders it to
 * the TextureView. Video size changes become a rotation and scale on the TextureView plus an
 * aspect ratio on the frame layout. A start position above zero is sought at once, and with
 * autoPlay it is sought again when playback becomes ready.
 */
package com.dalveren.android.fullscreen;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import com.google.android.exoplayer2.Tracks;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import resources.Layouts;
import resources.ViewIds;

import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.video.VideoSize;

public class PlayerView extends FrameLayout implements Player.Listener {

  public PlayerListener eventListener;
  public String userAgent;
  public SimpleExoPlayer player;
  public DataSource.Factory mediaSourceFactory;
  public TextureView textureView;
  public AspectRatioFrameLayout aspectRatioFrameLayout;
  public boolean autoPlay;
  /**
   * -1 means no pending seek, and values of 0 or below are never sought.
   */
  public int pendingSeekPosition = -1;

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  /**
   * Only logs events and performs the deferred seek. Video sizing is handled by the outer view.
   */
  public class PlayerListener implements Player.Listener {

    @Override
    public void onPlaybackStateChanged(int state) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      Log.d("TEST2", "STATE: " + playWhenReady + " | " + playbackState);

      // Apply the pending seek once playback is ready (state 3)
      if (autoPlay && pendingSeekPosition > 0 && playbackState == 3
          && playWhenReady) {
        // Resetting to -1 right after keeps this seek to once per play call.
        player.seekTo(pendingSeekPosition);
        pendingSeekPosition = -1;
      }
    }

    @Override
    public void onPlayerError(com.google.android.exoplayer2.PlaybackException error) {
      Log.d("TEST2", "ERROR: " + error.getMessage());
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onTracksChanged(Tracks tracks) {
    }
  }

  @Override
  public void onVideoSizeChanged(VideoSize size) {
    // rotation is the rotation the renderer left unapplied, in degrees, for the view to apply.
    int width = size.width, height = size.height, rotation = size.unappliedRotationDegrees; float pixelWidthHeightRatio = size.pixelWidthHeightRatio;
    int viewWidth = textureView.getWidth();
    int viewHeight = textureView.getHeight();

    float foucsX = viewWidth / 2f;
    float foucsY = viewHeight / 2f;

    Matrix matrix = new Matrix();
    matrix.postRotate(rotation, foucsX, foucsY);

    // A video rotated by 90 or 270 degrees uses the swapped aspect ratio
    if (rotation == 90 || rotation == 270) {
      // Example: a 1080x1920 view gives aspectRatio ≈ 1.78, so x scales by ≈ 0.56 and y by 1.78,
      // and the rotated frame fills the view's original bounds.
      float aspectRatio = viewHeight / (float) viewWidth;
      matrix.postScale(1 / aspectRatio, aspectRatio, foucsX, foucsY);

      // Example: a 1920x1080 video with square pixels gives 1080/1920 = 0.5625. A zero width falls
      // back to 1.
      aspectRatioFrameLayout.setAspectRatio(
          width == 0 ? 1 : height / (width * pixelWidthHeightRatio));
    } else {
      // Example: 1920x1080 with square pixels gives ≈ 1.78. A zero height falls back to 1.
      aspectRatioFrameLayout.setAspectRatio(
          height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    textureView.setTransform(matrix);
  }

  @Override
  public void onRenderedFirstFrame() {
  }

  /**
   * Type codes follow Util.inferContentType: 0 is DASH, 2 is HLS and 4 is other. SmoothStreaming
   * (1) and RTSP (3) fall to the default and throw.
   */
  public final MediaSource buildMediaSource(Uri uri, int type, String originUA) {
    // -1 is replaced by the type Util.inferContentType yields for the uri.
    if (type == -1) {
      type = Util.inferContentType(uri);
    }
    switch (type) {
      case 0:
        // DASH builds its own HTTP source from originUA, while HLS and progressive reuse
        // mediaSourceFactory, which uses the view's userAgent. Both have 8 s timeouts and
        // cross-protocol redirects.
        return new DashMediaSource.Factory(
            new DefaultHttpDataSource.Factory().setUserAgent(originUA).setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true))
            .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
      case 2:
        return new HlsMediaSource.Factory(mediaSourceFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
      case 4:
        return new ProgressiveMediaSource.Factory(mediaSourceFactory).createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(uri));
      default:
        throw new IllegalStateException("Unsupported type: " + type);
    }
  }

  /**
   * Can be called repeatedly, because any earlier player has its listeners removed and is released
   * first.
   */
  public void play(String url, int type, boolean autoPlay, int pendingSeekPosition) {
    if (player != null) {
      player.removeListener(eventListener);
      player.removeListener(this);
      player.release();
    }

    setAutoPlay(autoPlay);
    this.pendingSeekPosition = pendingSeekPosition;

    com.google.android.exoplayer2.DefaultRenderersFactory bandwidthMeter = new com.google.android.exoplayer2.DefaultRenderersFactory(getContext());
    AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
    DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext(), videoTrackSelectionFactory);

    player = new SimpleExoPlayer.Builder(getContext(), bandwidthMeter)
        .setTrackSelector(trackSelector)
        .build();

    player.addListener(eventListener);
    player.addListener(this);
    // Seeking before prepare sets the start position.
    if (pendingSeekPosition > 0) {
      player.seekTo(pendingSeekPosition);
    }

    player.prepare(buildMediaSource(Uri.parse(url), type, userAgent));
    player.setVideoTextureView(textureView);
    player.setPlayWhenReady(autoPlay);

  }

  /**
   * Must run before play, which relies on the views, eventListener and mediaSourceFactory set
   * here. The constructor calls it.
   */
  public final void initView(Context context) {
    inflate(context, Layouts.playerView, this);

    textureView = findViewById(ViewIds.textureView);
    aspectRatioFrameLayout = findViewById(ViewIds.aspectRatioLayout);

    userAgent = Util
        .getUserAgent(getContext(), getContext().getPackageName());
    mediaSourceFactory = new DefaultDataSourceFactory(getContext(), null,
        new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setConnectTimeoutMs(8000).setReadTimeoutMs(8000).setAllowCrossProtocolRedirects(true));
    eventListener = new PlayerListener();
  }

  /**
   * A second call does nothing, because player is set to null.
   */
  public void release() {
    if (player != null) {
      player.release();
      player = null;
    }
  }

  /**
   * Null before the first play and after release.
   */
  public SimpleExoPlayer getPlayer() {
    return player;
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }
}
