/*
 * Runs the video preview of the media edit screen: it builds an ExtendedPlayer in the fragment's
 * video container and joins a cover text-track view and a timeline into one effect group on that
 * player. It also keeps the player, cover, timeline and edit layer in step with the current entity
 * and edit session. prepareEditor builds everything through initEditor before syncing the player,
 * and refreshEditor later re-applies the entity and restarts playback from the session start.
 * Playback is held between the session's start and end positions: reaching the end seeks back to
 * the start and notifies the edit layer. The EventBus subscriptions for music downloads and mute
 * changes are live only between onResume and onPause.
 */
package com.dalveren.sz.mediasdk.ui.view.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import audio.AudioUtils;

import com.dalveren.sz.mediasdk.data.MusicInfo;
import com.dalveren.sz.mediasdk.ui.view.bottombar.MediaEditBottomBarEntity;

import converter.EntityConverter;

import editbase.BaseMediaEditFragment;
import editbase.MuteChangeMessage;

import editevents.DownloadMusicResultEvent;

import effects.EffectGroup;

import jobs.JobStore;

import logging.Logger2;

import org.greenrobot.eventbus.ThreadMode;

import playercallback.PlayerCallback;
import playercallback.PlayerCallbackDefaults;

import playerutils.PlayerConfigUtils;
import playerutils.TimeRangeUtils;

import playevents.PlayEventListener;
import playevents.PlayEventListenerDefaults;

import app.ids.LayoutIds;
import app.ids.ResourceIds;

import sticker.StickerCompressManager;

import texttrack.TextTrackView;

import timeline.TimelineManager;

import trackeffect.TrackEffect;
import trackeffect.TrackEffectConverter;

import videoplayer.ExtendedPlayer;

import volumeutils.VolumeUtils;

public class SSZMediaVideoEditFragment extends BaseMediaEditFragment {

  /**
   * Created only in initEditor and null until then; most entry points check it, but the volume,
   * effect and position methods call it directly.
   */
  public ExtendedPlayer player;
  public TextTrackView coverManager;
  public TimelineManager timelineManager;
  public StickerCompressManager stickerCompressManager;

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework adds the returned view to the container
    // itself.
    return inflater.inflate(LayoutIds.videoEditFragment, container, false);
  }

  @Override
  public void prepareEditor() {
    super.prepareEditor();
    // initEditor must run before the sync, because it is what creates the player being synced.
    initEditor();
    PlayerConfigUtils.syncPlayer(player, editSession.getCurrentEntity());
  }

  @Override
  public void adjustLayoutSize(FrameLayout view) {
    super.adjustLayoutSize(view);
    int width = this.editSession.getPreviewWidth();
    int height = this.editSession.getPreviewHeight();
    FrameLayout.LayoutParams layoutParams;
    // A positive preview height pins the container to the session's preview size, centered
    // horizontally; for example, 720 by 1280 gives a 720 by 1280 box. A height of zero or less
    // makes it fill the parent.
    if (height > 0) {
      layoutParams = new FrameLayout.LayoutParams(width, height);
      layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    } else {
      layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }
    view.findViewById(ResourceIds.videoContainer).setLayoutParams(layoutParams);
  }

  @Override
  public void onVisibilityChanged(boolean canShowUI) {
    if (player != null) {
      player.setResumed(canShowUI);
    }
  }

  @Override
  public void restartPlayback() {
    if (player != null) {
      player.play();
      // Playback resumes from the session start rather than from wherever it stopped.
      player.seekTo(editSession.getStartPosition());
    }
  }

  public final void initEditor() {
    View parentView = (ViewGroup) getView();
    Context context = getContext();
    MediaEditBottomBarEntity entity = getEntity();
    // Returns before the view is created, after it is torn down, or when no entity is bound; in
    // that case no player, cover or timeline is built.
    if (parentView == null || context == null || entity == null) {
      return;
    }

    // Init video view;
    player = new ExtendedPlayer(this, editSession.getPlayerConfig());
    // Binding to the fragment lifecycle lets the player follow its lifecycle events, which reach
    // onLifecycleEvent below.
    player.bindLifecycle(getLifecycle());
    FrameLayout container = parentView.findViewById(ResourceIds.videoContainer);
    player.setContainer(container);

    player.setDataSource(PlayerConfigUtils.buildDataSource(getEntity()));
    player.setLooping(false);
    player.updateProgress(editSession.getStartPosition());
    // The view size starts at zero and gets its real value when onRenderSizeChanged reports the
    // render size.
    player.setViewSize(0, 0);

    // Init track list view
    EffectGroup addedView = new EffectGroup(context);

    // Add text track view
    coverManager = new TextTrackView(context);
    coverManager.init();
    coverManager.setCoverPath(getEntity().getCoverPath());
    addedView.add(coverManager);

    // Add timeline view
    timelineManager = new TimelineManager("SSZMediaVideoEditFragment");
    addedView.add(timelineManager);
    timelineManager.setSource(EntityConverter.INSTANCE.toMediaSource(entity));
    timelineManager.setStartPosition(editSession.getStartPosition());
    // The timeline reports new cover frames here, and only the path is written onto the entity.
    timelineManager.setCoverCallback(this::updateCoverPath);

    player.setEffectGroup(addedView);

    player.setPlayEventListener(new PlayEventListener() {
      @Override
      public void onPlayEvent(int event, Bundle bundle) {
        PlayEventListenerDefaults.onPlayEvent(this, event, bundle);
      }

      @Override
      public void onPlayerStateChanged(int playerState) {
        // This player state is handled the same way as running past the end position.
        if (playerState == 5) {
          onPlaybackEnded();
        }
      }
    });

    player.setPlayerCallback(new PlayerCallback() {
      @Override
      public void onVideoSizeChanged(int videoWidth, int videoHeight, int degree) {
        // Swap width and height for rotated video
        if (editLayer != null) {
          // For a rotation of 90 or 270 the sides are swapped; for example, a 1920 by 1080 frame
          // at 90 degrees is fitted as 1080 by 1920.
          int width = degree == 90 || degree == 270 ? videoHeight : videoWidth;
          int height = degree == 90 || degree == 270 ? videoWidth : videoHeight;
          Logger2.debug(
              "media_sdk",
              "onVideoSizeChanged videoWidth = "
                  + width
                  + " videoHeight = "
                  + height
                  + " rotation = "
                  + degree
          );
          editLayer.adaptVideoSize(width, height, editSession.getAdaptRegion());
        }
      }

      @Override
      public void onRenderSizeChanged(int width, int height, int degree) {
        // The render size is written in three places: the entity, the player's view size, and the
        // JobStore under the entity's job id, as a two-element array of width then height.
        entity.setRenderSize(width, height);
        player.setViewSize(width, height);
        JobStore.getInstance().saveRenderSize(
            entity.getJobId(),
            new int[]{
                width, height
            }
        );
      }

      @Override
      public void onLifecycleEvent(Lifecycle.Event event) {
        PlayerCallbackDefaults.onLifecycleEvent(this, event);
      }

      @Override
      public void onStopped() {
        PlayerCallbackDefaults.onStopped(this);
      }

      @Override
      public void onReady() {
        PlayerCallbackDefaults.onReady(this);
      }

      @Override
      public void onProgress(long curTime, long lastTime) {
        if (editLayer != null) {
          // The position is narrowed to int, which holds as long as positions stay within int
          // range.
          editLayer.onProgressChanged((int) curTime);
        }
        refreshVolumeUi();
        // Either test ends playback; for example, with an end position of 5000, a progress of 5000
        // counts as ended.
        if (TimeRangeUtils.isPastEnd(curTime, player) || curTime >= editSession.getEndPosition()) {
          onPlaybackEnded();
        }
      }

      @Override
      public void onCompletion() {
        // On natural completion, playback rewinds to the session start and the edit layer is told
        // it restarted.
        player.seekTo(editSession.getStartPosition());
        if (editLayer != null) {
          editLayer.onPlaybackRestarted();
        }
      }
    });

    // Tracks are built with the current playing state; right after setup this is read from a
    // player that has not yet been started here.
    player.setTracks(PlayerConfigUtils.buildTracks(entity, isPlaying()));
  }

  public final void onPlaybackEnded() {
    // The rewind happens even when there is no edit layer.
    player.seekTo(editSession.getStartPosition());
    if (editLayer == null) {
      return;
    }
    // onPlayEnd runs at once, while applyEntity is posted, so the entity is re-applied on a later
    // pass of the layer's message loop.
    editLayer.post(this::applyEditLayerEntity);
    editLayer.onPlayEnd();
  }

  private void applyEditLayerEntity() {
    editLayer.applyEntity(editSession.getCurrentEntity(), true);
  }

  private void updateCoverPath(
      String uuid,
      long currentPosition,
      String path
  ) {
    MediaEditBottomBarEntity entity = getEntity();
    if (entity != null) {
      Logger2.info("SSZMediaVideoEditFragment", "update cover path: " + path);
      entity.setCoverPath(path);
    }
  }

  @Override
  public void applyAudioSettings() {
    // Returns after the base class settings when there is no entity or no edit layer, so none of
    // the volumes below are applied.
    super.applyAudioSettings();
    MediaEditBottomBarEntity entity = getEntity();
    if (entity == null) {
      return;
    }
    EditLayer layer = editLayer;
    if (layer == null) {
      return;
    }
    layer.setDefaultSelectedVoiceEffect(entity.getVoiceEffectType());
    layer.setStickerCompressManager(stickerCompressManager);
    layer.setSourceView(player);

    // set initial volume to EditLayer
    if (entity.getVolume() >= 0) {
      layer.setOriginalVolume(entity.getVolume());
      if (!entity.isKeepVideoSound()) {
        // set initial volume to player
        setVideoVolume(entity.getVolume());
      }
    }
    // A camera audio entry overrides the original volume set just above, because setOriginalVolume
    // is called a second time.
    if (entity.getStitchAudioEntity() != null) {
      if (entity.getStitchAudioEntity().getCameraAudio() != null) {
        layer.setOriginalVolume(entity.getStitchAudioEntity().getCameraAudio().getVolume());
        Logger2.debug("SSZMediaVideoEditFragment", "original volume = " + entity.getStitchAudioEntity().getCameraAudio().getVolume());
        if (!entity.isKeepVideoSound()) {
          setVideoVolume(entity.getStitchAudioEntity().getCameraAudio().getVolume());
        }
      }
      // The stitch volume is used only when stitch audio exists and its loudness is above -96.0.
      // Otherwise the stitch volume control is disabled.
      if (entity.getStitchAudioEntity().getStitchAudio() != null && entity.getStitchAudioEntity().getStitchAudio().getLoudness() > -96.0F) {
        layer.setStitchVolume(entity.getStitchAudioEntity().getStitchAudio().getVolume());
        Logger2.debug("SSZMediaVideoEditFragment", "stitch volume = " + entity.getStitchAudioEntity().getStitchAudio().getVolume());
        if (!entity.isKeepVideoSound()) {
          setBgmVolume(entity.getStitchAudioEntity().getStitchAudio().getVolume());
        }
      } else {
        layer.setStitchVolumeDisable(true);
      }
    }

    // The refresh restarts playback from the session start with tracks rebuilt from the entity.
    refreshEditor();

    // A voice effect type of zero or less leaves the player's voice effect unchanged.
    if (entity.getVoiceEffectType() > 0) {
      setVoiceEffect(entity.getVoiceEffectType());
    }
  }

  @Override
  public void releasePlayer() {
    // Releasing only pauses the player; the player object stays in the field and can be played
    // again.
    if (player != null) {
      player.pause();
    }
  }

  @Override
  public void refreshEditor() {
    MediaEditBottomBarEntity entity = getEntity();
    if (entity == null) {
      return;
    }

    // Update player;
    PlayerConfigUtils.syncPlayer(player, entity);
    if (player != null) {
      // The progress is reset and the tracks rebuilt before playing, and the seek comes last so
      // playback starts at the session start.
      player.updateProgress(editSession.getStartPosition());
      player.setTracks(PlayerConfigUtils.buildTracks(entity, isPlaying()));
      player.play();
      player.seekTo(editSession.getStartPosition());
    }

    // Update cover manager
    if (coverManager != null) {
      coverManager.setCoverPath(entity.getCoverPath());
    }

    // Update timeline manager;
    if (timelineManager != null) {
      timelineManager.setStartPosition(editSession.getStartPosition());
      timelineManager.refresh();
    }

    // Update edit layer
    if (editLayer != null) {
      // The layer gets the entity before refreshLayers, so the refresh draws from the current
      // entity.
      editLayer.setEntity(entity);
      editLayer.refreshLayers();
    }
  }

  @Override
  public void pausePlayer() {
    if (player != null) {
      player.pause();
    }
  }

  public boolean isPlaying() {
    // This is false when there is no player, and otherwise depends on whether TimeRangeUtils reads
    // the play state as playing.
    return player != null && TimeRangeUtils.isPlayingState(player.getPlayState());
  }

  @Override
  public long getPlaybackPosition() {
    return player.getCurrentPosition();
  }

  @Override
  public void updateEntity(MediaEditBottomBarEntity entity) {
    player.applyEffect(PlayerConfigUtils.toEffectConfig(entity));
  }

  @Override
  public void applyTrackEffect(TrackEffect effect) {
    player.applyEffect(TrackEffectConverter.toEffectConfig(effect));
  }

  @Override
  public void setMusicVolume(float volume) {
    // Both the music volume and the BGM volume setters drive the same "TRACK_BGM" track.
    player.setTrackVolume("TRACK_BGM", volume);
  }

  @Override
  public void setOriginalVideoVolume(float volume) {
    // Both the original video volume and the video volume setters drive the same "TRACK_VIDEO"
    // track.
    player.setTrackVolume("TRACK_VIDEO", volume);
  }

  @Override
  public void setStickerCompressManager(StickerCompressManager manager) {
    this.stickerCompressManager = manager;
  }

  @Override
  public void setVideoVolume(float volume) {
    player.setTrackVolume("TRACK_VIDEO", volume);
  }

  @Override
  public void setBgmVolume(float volume) {
    player.setTrackVolume("TRACK_BGM", volume);
  }

  @Override
  public void setVoiceEffect(int voiceEffectType) {
    player.applyVoiceEffect(voiceEffectType);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  @Keep
  public void onGetDownloadMusicResultEvent(DownloadMusicResultEvent event) {
    if (editLayer != null) {
      MusicInfo musicInfo = event.musicInfo;
      // Loudness is read from the downloaded file on the main thread, as the subscription's thread
      // mode requires, and only when an edit layer exists.
      float loudness = AudioUtils.getLoudness(musicInfo.musicPath);
      editLayer.onMusicDownloaded(musicInfo, loudness);
    }
  }

  public final void refreshVolumeUi() {
    if (editLayer != null) {
      // The volume shown is the entity's volume at the player's current position; it is refreshed
      // on each progress tick.
      float currentVolume = getCurrentVolume();
      editLayer.setCurrentVolume(currentVolume);
    }
  }

  public final float getCurrentVolume() {
    MediaEditBottomBarEntity entity = editSession.getCurrentEntity();
    if (entity != null && player != null) {
      long currentPosition = player.getCurrentPosition();
      return VolumeUtils.getVolumeAt(entity, currentPosition);
    }

    // This returns zero when there is no current entity or no player.
    return 0.f;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registration is paired with the unregister in onPause, so the subscriber methods receive
    // events only while the fragment is resumed.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  @Keep
  public void onMuteChangeMessage(MuteChangeMessage message) {
    if (player == null) {
      return;
    }

    MediaEditBottomBarEntity entity = getEntity();
    // With no entity, unmuting restores full volume 1; otherwise it restores the entity's volume,
    // and a mute always sets zero.
    float volume = 1f;
    if (entity != null) {
      volume = entity.getVolume();
    }

    player.setTrackVolume("TRACK_VIDEO", message.muted ? 0 : volume);
  }
}
