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
import com.google.android.exoplayer2.trackselection.a_2;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;

import lb.h_2;

import nb.m_2;
import nb.u;
import nb.w;

import o9.j1_2;
import o9.l1_2;
import o9.y1_2;

import resources.Layouts;
import resources.ViewIds;

import pb.t0_2;

import qa.l0_2;
import qa.v_2;

import qb.o_2;

/**
 * Shows a player on a TextureView, sizing and rotating it to the reported video dimensions.
 */
public class PlayerView extends FrameLayout implements o_2 {

  public PlayerListener eventListener;
  public String userAgent;
  public y1_2 player;
  public m_2.a_2 mediaSourceFactory;
  public TextureView textureView;
  public AspectRatioFrameLayout aspectRatioFrameLayout;
  public boolean autoPlay;
  /**
   * -1 means no pending seek. Only values above 0 are ever applied.
   */
  public int pendingSeekPosition = -1;

  public PlayerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public class PlayerListener implements l1_2.c_2 {

    @Override
    public void e(int state) {
    }

    @Override
    public void d0(boolean playWhenReady, int playbackState) {
      Log.d("TEST2", "STATE: " + playWhenReady + " | " + playbackState);

      // Apply the pending seek once playback is ready (state 3)
      if (autoPlay && pendingSeekPosition > 0 && playbackState == 3
          && playWhenReady) {
        // Reset so the seek is applied once, not on every later state change.
        player.a(pendingSeekPosition);
        pendingSeekPosition = -1;
      }
    }

    @Override
    public void Z(o9.o_2 error) {
      Log.d("TEST2", "ERROR: " + error.getMessage());
    }

    @Override
    public void h(boolean isLoading) {

    }

    @Override
    public void c(j1_2 playbackParameters) {
    }

    @Override
    public void n0(TrackGroupArray trackGroups, h_2 trackSelections) {
    }
  }

  /**
   * Rotation and scale are applied around the view centre.
   */
  @Override
  public void A(int width, int height, int rotation,
      float pixelWidthHeightRatio) {
    int viewWidth = textureView.getWidth();
    int viewHeight = textureView.getHeight();

    float foucsX = viewWidth / 2f;
    float foucsY = viewHeight / 2f;

    Matrix matrix = new Matrix();
    matrix.postRotate(rotation, foucsX, foucsY);

    // A video rotated by 90 or 270 degrees uses the swapped aspect ratio
    if (rotation == 90 || rotation == 270) {
      // For a 1080x1920 view, aspectRatio is about 1.778. x is scaled by 0.5625 and y by 1.778, so
      // the rotated frame fills the swapped bounds.
      float aspectRatio = viewHeight / (float) viewWidth;
      matrix.postScale(1 / aspectRatio, aspectRatio, foucsX, foucsY);

      // A zero dimension falls back to ratio 1 instead of dividing by zero.
      aspectRatioFrameLayout.setAspectRatio(
          width == 0 ? 1 : (height * pixelWidthHeightRatio) / width);
    } else {
      aspectRatioFrameLayout.setAspectRatio(
          height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
    }

    textureView.setTransform(matrix);
  }

  @Override
  public void Q() {
  }

  /**
   * Supported types are 0, 2 and 4. Any other value throws IllegalStateException.
   */
  public final v_2 buildMediaSource(Uri uri, int type, String originUA) {
    // -1 is replaced by the type t0_2.j0 yields for the uri.
    if (type == -1) {
      type = t0_2.j0(uri);
    }
    switch (type) {
      case 0:
        // Type 0 builds its own w from originUA instead of using mediaSourceFactory.
        return new DashMediaSource.Factory(
            new w(originUA, null, 8000, 8000, true))
            .c(uri);
      case 2:
        return new HlsMediaSource.Factory(mediaSourceFactory).c(uri);
      case 4:
        return new l0_2.b_2(mediaSourceFactory).d(uri);
      default:
        throw new IllegalStateException("Unsupported type: " + type);
    }
  }

  /**
   * Each call builds a new player and overwrites the field.
   */
  public void play(String url, int type, boolean autoPlay, int pendingSeekPosition) {
    // Runs only when an earlier call left a player behind.
    if (player != null) {
      player.h(eventListener);
      player.Z0(this);
      player.K0();
    }

    // Set before the new player exists, so the listener reads these values for this playback.
    setAutoPlay(autoPlay);
    this.pendingSeekPosition = pendingSeekPosition;

    o9.m_2 bandwidthMeter = new o9.m_2(getContext());
    a_2.b_2 videoTrackSelectionFactory = new a_2.b_2();
    DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

    player = new y1_2.b_2(getContext(), bandwidthMeter)
        .y(trackSelector)
        .x();

    player.J(eventListener);
    player.J0(this);
    // A positive position is passed to the new player at once. The listener may pass it again when
    // the ready state arrives with autoPlay on.
    if (pendingSeekPosition > 0) {
      player.a(pendingSeekPosition);
    }

    player.S0(buildMediaSource(Uri.parse(url), type, userAgent));
    player.F(textureView);
    player.A(autoPlay);

  }

  /**
   * The constructor calls this, so the views, userAgent, factory and listener exist before play is
   * called.
   */
  public final void initView(Context context) {
    inflate(context, Layouts.playerView, this);

    textureView = findViewById(ViewIds.textureView);
    aspectRatioFrameLayout = findViewById(ViewIds.aspectRatioLayout);

    userAgent = t0_2
        .h0(getContext(), getContext().getPackageName());
    mediaSourceFactory = new u(getContext(), null,
        new w(userAgent, null, 8000, 8000, true));
    eventListener = new PlayerListener();
  }

  /**
   * Safe to call repeatedly. Afterwards getPlayer returns null until play runs again.
   */
  public void release() {
    if (player != null) {
      player.release();
      player = null;
    }
  }

  public y1_2 getPlayer() {
    return player;
  }

  public void setAutoPlay(boolean autoPlay) {
    this.autoPlay = autoPlay;
  }
}
